import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Adds components to a container with a GridBagLayout in one call.
 */
public final class GridBagHelper
{
  /**
   * Adds a component with the given constraints. fill and anchor take the values of
   * GridBagConstraints, e.g. HORIZONTAL and WEST.
   */
  public static void add(Container container, Component component,
                         int gridx, int gridy, int gridwidth, int gridheight,
                         int fill, int anchor, double weightx, double weighty,
                         int top, int left, int bottom, int right)
  {
    container.add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight,
                                                    weightx, weighty, anchor, fill,
                                                    new Insets(top, left, bottom, right), 0, 0));
  }
}

// eof
