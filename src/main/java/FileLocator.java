import java.io.File;
import java.io.IOException;

/**
 * A class that is responsible for locating files used by the JavaFIBS client.
 */
public final class FileLocator
{
  /**
   * All three directories are absolute from construction on, and no method here reassigns them.
   * That is why resolveMatch can read matchesDir without taking the lock.
   */
  private File userDir;
  private File homeDir;
  private File matchesDir;

  static FileLocator instance ;

  /**
   * Creates a new instance with locations taken from system properties.
   */
  public FileLocator()
  {
    // getProperty with a default never returns null. An unset property gives "user", the empty
    // path or "matches", each resolved against the working directory.
    this(System.getProperty("com.fibs.javafibs.home.user","user"),
         System.getProperty("com.fibs.javafibs.home",""),
         System.getProperty("com.fibs.javafibs.home.matches","matches"));
  }

  /**
   * Creates a new object with the specified locations for user dir, home dir
   * and matches dir. Relative locations are resolved against the current working directory.
   * @see #FileLocator()
   * @param user the path for the user directory
   * @param home the path for the home directory
   * @param matches the path for the matches directory
   */
  private FileLocator(String user,String home,String matches)
  {
    userDir = (user == null ? new File("user").getAbsoluteFile() : new File(user).getAbsoluteFile());

    // An empty path made absolute is the working directory itself.
    homeDir = (user == null ? new File("").getAbsoluteFile() : new File(home).getAbsoluteFile());

    matchesDir = (matches == null ? new File("matches").getAbsoluteFile() : new File(matches).getAbsoluteFile());
  }

  /**
   * Returns a file in the home directory
   * The home directory depends on the system property com.fibs.javafibs.home.
   * If it is not set, the working directory is used.
   *
   * @param path the relative path from the home directory
   * @return a file in the home directory
   */
  public final synchronized FileResource resolveHome(String path)
  {
    // The checked IOException is thrown without being declared, so callers get it at runtime even
    // though the signature lists no exception. An empty path is accepted and names the home
    // directory.
    if (path == null)
      throw FileLocator.<RuntimeException>sneakyThrow(new IOException("path is null"));

    return new FileResource(new File(homeDir,path));
  }

  /**
   * Returns a file in the specified users directory named "user"
   * The user directory depends on the system property com.fibs.javafibs.home.user.
   * If this is not set, "user" relative to the working directory is used.
   *
   * @param user the user to look up the file for
   * @param path the relative path from the user's directory
   * @return a file in the user directory of the specified user
   * @exception IOException if the user and/or path is null or empty
   */
  public final synchronized FileResource resolveUserPath(String user,String path)
    throws IOException
  {
    if (user == null || "".equals(user))
      throw new IOException("user is null or empty");

    if (path == null || "".equals(path))
      throw new IOException("path is null or empty");

    // User and path are joined with "/", so user "u1" with path "prefs.txt" gives u1/prefs.txt
    // below the user directory.
    return new FileResource(userDir,user + "/" + path);
  }

  /**
   * Returns the directory of the specified user.
   *
   * @see #resolveUserPath(String,String)
   * @return the directory of the specified user
   * @exception IOException if the user is null
   */
  public final synchronized FileResource resolveUser(String user)
    throws IOException
  {
    // Unlike resolveUserPath, an empty user is accepted here and names the user directory itself.
    if (user == null)
      throw new IOException("user is null");

    return new FileResource(userDir,user);
  }

  /**
   * Returns the user directory.
   *
   * @return a FileResource pointing to the user directory
   */
  public final synchronized FileResource userDirectory()
  {
    return new FileResource(userDir);
  }

  /**
   * Returns a file in the match directory
   *
   * @param saveMatchName name of the match saved locally
   * @return a FileResource pointing to the saved match
   * @exception IOException if the saveMatchName is null or empty
   */
  public final FileResource resolveMatch(String saveMatchName)
    throws IOException
  {
    if (saveMatchName == null || "".equals(saveMatchName))
      throw new IOException("saveMatchName is null or empty");

    return new FileResource(matchesDir,saveMatchName);
  }

  /**
   * Converts an path specified as file to a fileResource.
   *
   * @see FileResource
   * @param  relativePath a relative path as File
   * @return a FileResource corresponding to a File
   */
  public static FileResource fileAt(File relativePath)
  {
    // Unlike the other methods, the path is not placed under any of this locator's directories.
    return new FileResource(relativePath);
  }

  /**
   * Throws the given exception without the compiler requiring it to be declared.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is unchecked and erased, so the throwable leaves unchanged. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}

// eof
