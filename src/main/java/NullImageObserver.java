import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * This class is used for drawing operations that need an ImageObserver,
 * but don't have one at the moment, e.g. drawing of an image.
 */
final class NullImageObserver implements ImageObserver
{
  /** @see ImageObserver */
  public final boolean imageUpdate(Image img, int infoflags,
                                   int x, int y,
                                   int width, int height)
  {
    // Returning false tells the image producer that no further updates are wanted.
    return false;
  }
}
// eof
