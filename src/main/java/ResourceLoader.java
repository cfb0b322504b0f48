/**
 * Gives access to the resources below the home directory, e.g. images,
 * boards and sounds.
 */
public final class ResourceLoader
{
  private static final ResourceLoader loader = new ResourceLoader();

  /**
   * @return the one ResourceLoader of the program
   */
  public static ResourceLoader getInstance()
  {
    return loader;
  }

  /**
   * The FileLocator is made on first use, so the home properties set before are honoured.
   *
   * @return the one FileLocator of the program
   */
  public static synchronized FileLocator getLocator()
  {
    if (FileLocator.instance == null)
      FileLocator.instance = new FileLocator();
    return FileLocator.instance;
  }

  /**
   * Returns the resource at path below the home directory.
   *
   * @param path the relative path, e.g. "sound/roll.wav"
   * @return the resource
   */
  public final FileResource locate(String path)
  {
    return getLocator().resolveHome(path);
  }
}

// eof
