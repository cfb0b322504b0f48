import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The settings of the program. They are loaded at the start and saved on exit
 * as a properties file in the user directory, one property for each public field.
 */
public final class Settings
{
  public String host = "fibs.com";
  public int port = 4321;

  // The player table: sort column, column order (visible headers), column widths, filters
  public String sortColumnName = "Name";
  public String column0Name = "Name";
  public String column1Name = "Status";
  public String column2Name = "Rating";
  public String column3Name = "Exp";
  public String column4Name = "Idle";
  public String column5Name = "Country";
  public String column6Name = "E-Mail";
  public String column7Name = "Host";
  public String column8Name = "Client";
  public String column9Name = "Opponent";
  public String column10Name = "Gender";
  public int column0Width = 100;
  public int column1Width = 60;
  public int column2Width = 60;
  public int column3Width = 50;
  public int column4Width = 40;
  public int column5Width = 90;
  public int column6Width = 120;
  public int column7Width = 120;
  public int column8Width = 70;
  public int column9Width = 100;
  public int column10Width = 50;
  public boolean showReady = true;
  public boolean showOnline = true;
  public boolean showPlaying = true;
  public boolean showUnknown = true;
  public String pointsText = "5";
  public String fontName = "Dialog";
  public int fontSize = 12;

  /**
   * @return the settings file in the user directory
   */
  private static File file()
  {
    return new File(ResourceLoader.getLocator().userDirectory().getFile(), "settings.properties");
  }

  /**
   * Loads the settings of the last session. Missing values keep their defaults.
   *
   * @return the settings
   */
  public static Settings load() throws IOException
  {
    Settings settings = new Settings();
    Properties p = new Properties();
    if (file().exists())
    {
      InputStream in = new FileInputStream(file());
      try
      {
        p.load(in);
      } finally
      {
        in.close();
      }
    }
    try
    {
      for (Field f : Settings.class.getFields())
      {
        String value = p.getProperty(f.getName());
        if (value == null)
          continue;
        if (f.getType() == int.class)
          f.setInt(settings, Integer.parseInt(value));
        else if (f.getType() == boolean.class)
          f.setBoolean(settings, Boolean.parseBoolean(value));
        else
          f.set(settings, value);
      }
    } catch (IllegalAccessException e)
    {
      throw new IOException(e);
    }
    return settings;
  }

  /**
   * Saves the settings for the next session.
   */
  public final void save() throws IOException
  {
    Properties p = new Properties();
    try
    {
      for (Field f : Settings.class.getFields())
        p.setProperty(f.getName(), String.valueOf(f.get(this)));
    } catch (IllegalAccessException e)
    {
      throw new IOException(e);
    }
    file().getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(file());
    try
    {
      p.store(out, "settings");
    } finally
    {
      out.close();
    }
  }
}

// eof
