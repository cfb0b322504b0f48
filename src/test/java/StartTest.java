/*
 * Checks several parts of the client against their expected behaviour, each test building its own
 * objects except where static state is shared: SoundPlayer's loaded clips and IconFactory's cache
 * persist across tests. The dialog test drives a real Swing dialog from the test thread, and the
 * sound test waits on clip events with latches, each with a five-second limit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.LineEvent;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Settings, the server dialog, icons, sounds and the file helpers.
 */
public class StartTest
{
  @Test
  public void settingsSurviveSaveAndLoad() throws IOException
  {
    Settings settings = new Settings();
    settings.host = "127.0.0.1";
    settings.port = 4500;
    settings.showPlaying = false;
    settings.column0Name = "Rating";
    // The save and load go through whatever store Settings uses, so this test writes the user's
    // real settings.
    settings.save();
    Settings loaded = Settings.load();
    assertEquals("127.0.0.1", loaded.host);
    assertEquals(4500, loaded.port);
    assertFalse(loaded.showPlaying);
    assertEquals("Rating", loaded.column0Name);
  }

  /** Opens the modal dialog, types host and port, and presses the button. */
  private static void runServerDialog(final Settings settings, String host, String port, String button)
    throws Exception
  {
    final JFrame frame = new JFrame();
    // invokeLater returns at once, so the test thread stays free to look for the modal dialog
    // while it is showing.
    SwingUtilities.invokeLater(() -> new ServerDialog(frame, settings));
    ServerDialog dialog = null;
    // Polls at most 100 times, 50 ms apart, so a dialog that has not appeared after about 5
    // seconds fails the assertNotNull below.
    for (int i = 0; i < 100 && dialog == null; i++)
    {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if (w instanceof ServerDialog && w.isShowing())
          dialog = (ServerDialog) w;
    }
    assertNotNull(dialog);
    // The fields are reached by their position in the component tree, so any change to the
    // dialog's layout breaks this helper.
    JPanel main = (JPanel) dialog.getContentPane().getComponent(0);
    JPanel server = (JPanel) main.getComponent(0);
    JPanel buttons = (JPanel) main.getComponent(1);
    ((JTextField) server.getComponent(1)).setText(host);
    ((JTextField) server.getComponent(3)).setText(port);
    // Ok is expected at index 0 and Cancel at 1; the label check on the next line fails if they
    // are swapped, rather than pressing the wrong button.
    final JButton pressed = (JButton) buttons.getComponent(button.equals("Ok") ? 0 : 1);
    assertEquals(button, pressed.getText());
    // invokeAndWait makes the click's effect on settings complete before the assertions run.
    SwingUtilities.invokeAndWait(pressed::doClick);
    frame.dispose();
  }

  @Test
  public void serverDialogOkWritesAndCancelDoesNot() throws Exception
  {
    Settings settings = new Settings();
    runServerDialog(settings, "127.0.0.1", "4400", "Ok");
    assertEquals("127.0.0.1", settings.host);
    assertEquals(4400, settings.port);
    // A port that is not a number still lets Ok take the host but leaves the port at 4400.
    runServerDialog(settings, "localhost", "no number", "Ok");
    assertEquals("localhost", settings.host);
    assertEquals(4400, settings.port);
    runServerDialog(settings, "example.org", "1", "Cancel");
    assertEquals("localhost", settings.host);
    assertEquals(4400, settings.port);
  }

  @Test
  public void iconsAreFoundAndCached()
  {
    ImageIcon icon = IconFactory.iconFor(1);
    assertNotNull(icon);
    assertTrue(icon.getIconWidth() > 0);
    // Getting the very same instance back shows the second lookup is served from a cache.
    assertSame(icon, IconFactory.iconFor(1));

    LruCache cache = new LruCache();
    // After 30 puts k0 is the oldest; reading it makes it the newest, so putting k30 evicts k1,
    // which the test expects of a cache holding 30 entries.
    for (int i = 0; i < 30; i++)
      cache.put("k" + i, Integer.valueOf(i));
    cache.get("k0");
    cache.put("k30", Integer.valueOf(30));
    assertTrue(cache.containsKey("k0"));
    assertFalse(cache.containsKey("k1"));
    assertTrue(cache.containsKey("k30"));
  }

  @Test
  public void clipPlaysTwiceInARow() throws Exception
  {
    assertTrue(SoundPlayer.loadAll());
    final CountDownLatch stops = new CountDownLatch(2);
    final CountDownLatch firstStop = new CountDownLatch(1);
    // Every STOP counts down both latches; firstStop opens on the first, and stops needs two.
    SoundPlayer.clips[0].addLineListener(e -> {
      if (e.getType() == LineEvent.Type.STOP)
      {
        stops.countDown();
        firstStop.countDown();
      }
    });
    FibsClient client = new FibsClient(new Settings());
    client.playSound(0);
    assertTrue(firstStop.await(5, TimeUnit.SECONDS));
    // The second playSound has to restart a clip that has already run to its end; a second STOP
    // within 5 seconds shows it played again.
    Thread.sleep(100);
    client.playSound(0);
    assertTrue(stops.await(5, TimeUnit.SECONDS));
    client.frame.dispose();
  }

  @Test
  public void savedGameReadsALineAndFallsBack()
  {
    // Word 0 gives the game name, word 2 the opponent, word 4 the save time in milliseconds, and
    // word 5 being 1 makes the game finished.
    SavedGame game = new SavedGame("demo p1 p2 classic 123 1");
    assertEquals("demo", game.gameName);
    assertEquals("p2", game.opponent);
    assertEquals(123L, game.savedAt.getTime());
    assertTrue(game.finished);
    // With only two words, the game name falls back to N/A and finished stays false.
    SavedGame shortGame = new SavedGame("demo p1");
    assertEquals("N/A", shortGame.gameName);
    assertFalse(shortGame.finished);
  }

  @Test
  public void fileLocatorRefusesEmptyNames() throws IOException
  {
    FileLocator locator = ResourceLoader.getLocator();
    assertEquals("prefs.txt", locator.resolveUserPath("u1", "prefs.txt").getName());
    try
    {
      locator.resolveUserPath("", "prefs.txt");
      fail();
    } catch (IOException e)
    {
    }
    try
    {
      locator.resolveMatch("");
      fail();
    } catch (IOException e)
    {
    }
    // resolveUser takes the empty name as the user directory itself, but not null
    assertEquals(locator.userDirectory().getFile(), locator.resolveUser("").getFile());
    try
    {
      locator.resolveUser(null);
      fail();
    } catch (IOException e)
    {
    }
    // fileAt is expected to keep the given File as it is.
    assertEquals(new File("matches", "m1"), FileLocator.fileAt(new File("matches", "m1")).getFile());
  }

  @Test
  public void playerNameWritesAndReadsTheWhoField()
  {
    PlayerName name = new PlayerName("Ann", "Lee", "DE", Team.GREEN);
    String field = name.toString();
    // The who field is expected to be exactly 20 characters long.
    assertEquals(20, field.length());
    PlayerName read = new PlayerName(field);
    assertEquals("Ann", read.firstName);
    assertEquals("Lee", read.lastName);
    assertEquals("DE", read.code);
    assertEquals(Team.GREEN, read.team);
    // No level is given to the constructor, so NORMAL is what the field carries by default.
    assertEquals(Level.NORMAL, read.level);
  }
}
