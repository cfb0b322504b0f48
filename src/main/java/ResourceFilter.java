import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the resource files of a folder: plain files that are not hidden.
 */
final class ResourceFilter implements FilenameFilter
{
  /** @see FilenameFilter */
  public final boolean accept(File dir, String name)
  {
    return !name.startsWith(".") && new File(dir, name).isFile();
  }
}

// eof
