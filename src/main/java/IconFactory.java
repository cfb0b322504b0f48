import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * This class is responsible for loading and delivering
 * icons for new messages from the server.
 * the loaded icons are cached in a LRU cache to prevent
 * multiple loads of the same icon.
 */
public final class IconFactory
{
  /** The cache that is used for remembering loaded icons. */
  private static LruCache cache = new LruCache();

  /**
   * Returns an icon for the new message type specified by msgType
   * @param msgType the new message type
   * @return an icon for the new message
   */
  public static ImageIcon iconFor(int msgType)
  {
    // Each message type maps to a GIF of that name in the images folder under the home directory.
    // Types 38 and 54 both map to "system" and so share one cache entry. 100 gives "empty", and
    // every value not listed, negative ones included, gives "unknown".
    switch (msgType)
    {
      case 0:
        return loadIcon("javafibs");
      case 1:
        return loadIcon("ready");
      case 2:
        return loadIcon("away");
      case 3:
        return loadIcon("autoroll");
      case 4:
        return loadIcon("greedy");
      case 5:
        return loadIcon("resign");
      case 6:
        return loadIcon("pready");
      case 7:
        return loadIcon("punknown");
      case 8:
        return loadIcon("ponline");
      case 9:
        return loadIcon("pplaying");
      case 10:
        return loadIcon("ptablewin");
      case 11:
        return loadIcon("report");
      case 12:
        return loadIcon("gametext");
      case 13:
        return loadIcon("notify");
      case 14:
        return loadIcon("connect");
      case 15:
        return loadIcon("greet");
      case 16:
        return loadIcon("forward");
      case 17:
        return loadIcon("fastforward");
      case 18:
        return loadIcon("reverse");
      case 19:
        return loadIcon("fastreverse");
      case 20:
        return loadIcon("record");
      case 21:
        return loadIcon("breakpoint");
      case 22:
        return loadIcon("thank");
      case 23:
        return loadIcon("send");
      case 24:
        return loadIcon("silent");
      case 25:
        return loadIcon("saveboard");
      case 26:
        return loadIcon("board");
      case 27:
        return loadIcon("loadboard");
      case 28:
        return loadIcon("invite");
      case 29:
        return loadIcon("watch");
      case 30:
        return loadIcon("info");
      case 31:
        return loadIcon("warning");
      case 32:
        return loadIcon("error");
      case 33:
        return loadIcon("colour");
      case 34:
        return loadIcon("message");
      case 35:
        return loadIcon("newboard");
      case 36:
        return loadIcon("chat");
      case 37:
        return loadIcon("updatetable");
      case 38:
        return loadIcon("system");
      case 39:
        return loadIcon("sound");
      case 40:
        return loadIcon("happysmiley");
      case 41:
        return loadIcon("angrysmiley");
      case 42:
        return loadIcon("neutralsmiley");
      case 43:
        return loadIcon("removesmiley");
      case 44:
        return loadIcon("querysmiley");
      case 45:
        return loadIcon("cube");
      case 46:
        return loadIcon("checkertarget");
      case 47:
        return loadIcon("wand");
      case 48:
        return loadIcon("boardwin");
      case 49:
        return loadIcon("pipcount");
      case 50:
        return loadIcon("pumpkin");
      case 51:
        return loadIcon("iron");
      case 52:
        return loadIcon("copper");
      case 53:
        return loadIcon("querycircle");
      case 54:
        return loadIcon("system");
      case 55:
        return loadIcon("undo");
      case 100:
        return loadIcon("empty");
      default:
        return loadIcon("unknown");
    }
  }

  /**
   * Loads an Icon for the specified name.
   * The name should be a file name in the image directory
   * without suffix and path.
   *
   * @param iconName a icon file name to load
   * @return an icon
   */
  private static final ImageIcon loadIcon(String iconName)
  {
    // Only successful loads are cached, so a name whose lookup threw is tried again on the next
    // call. The cache holds 30 entries, so an icon pushed out by other names is loaded afresh
    // later.
    try
    {
      if (cache.containsKey(iconName))
      {
        return (ImageIcon) cache.get(iconName);
      }
      else
      {
        // For "ready" this resolves images/ready.gif below the home directory.
        FileResource iconFile
          = ResourceLoader.getLocator().resolveHome("images/" + iconName + ".gif");
        ImageIcon icon = new ImageIcon(iconFile.toURL());
        cache.put(iconName,icon);
        return icon;
      }
    } catch (IOException e)
    {
      // Failures are printed, not rethrown, so callers must accept a null icon.
      e.printStackTrace();
      return null;
    }
  }
}
