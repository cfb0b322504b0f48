import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * This class is an ActionListener that
 * Listens to Clicks on a specific button
 * and closes a window if this button has been pressed.
 */
final class CloseOnClickListener implements ActionListener
{
  private JButton button;
  private Window window;

  /**
   * Creates a new listener for the specified button.
   * When this button's ClickEvent occurs,
   * this listener disposes the specified window.
   *
   * @param b the button to listen to
   * @param w the window to dispose
   */
  CloseOnClickListener(JButton b,Window w)
  {
    this.button = b;
    this.window = w;
  }

  /** @see ActionListener */
  public final void actionPerformed(ActionEvent e)
  {
    // The source check lets one instance be added to several buttons and react only to its own.
    if (e.getSource().equals(button))
      window.dispose();
  }
}

// eof
