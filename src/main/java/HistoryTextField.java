import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

/**
 * This field is a text field with command history.
 */
public final class HistoryTextField extends JTextField implements KeyListener
{
  /**
   * Ranges from 0 to history.size(). The value size() stands for the blank line after the newest
   * entry.
   */
  private int historyIndex;
  private List history;

  /**
   * Default constructor creates a text field with 10
   * columns.
   * @see #HistoryTextField(int)
   */
  public HistoryTextField()
  {
    this(10);
  }

  /**
   * Constructs a HistoryTextField with columnCount columns
   *
   * @param columnCount the number of columns of the text field
   */
  public HistoryTextField(int columnCount)
  {
    super(columnCount);
    history = new ArrayList();
    historyIndex = 0;
    addKeyListener(this);
    setBackground(Color.white);
  }

  /** @see KeyListener */
  public final void keyTyped(KeyEvent e)
  {
  }

  /** @see KeyListener */
  public final void keyReleased(KeyEvent e)
  {
  }

  /**
   * @see KeyListener
   * This method is called by the keyboard event dispatcher to
   * handle certain keys. The cursor up and cursor down keys
   * traverse the entries of this fields history.
   * The enter key stores the actual text in the history.
   * If the history grows to big, the first entry is removed.
   */
  public final void keyPressed(KeyEvent e)
  {
    int code;

    if ((code=e.getKeyCode())==KeyEvent.VK_UP)
    {
      // At the oldest entry the index stays 0 and the text is left as is.
      if (historyIndex>0)
      {
        setText((String)history.get(--historyIndex));
      }	
      this.requestFocus();	// just to move cursor to end of text
      this.setCaretPosition(this.getText().length());
    }
    else if (code==KeyEvent.VK_DOWN)
    {
      // Stepping past the newest entry clears the field and pins the index at size(), so repeated
      // presses never run beyond it.
      if (++historyIndex<history.size())
      {
        setText((String)history.get(historyIndex));
      }
      else
      {
        setText("");
        historyIndex=history.size();
      }	
      this.requestFocus();
      this.setCaretPosition(this.getText().length());
    }
    else if (code==KeyEvent.VK_ENTER)
    {
      // Empty lines are not stored, but repeats are. The field's text is left in place.
      if (!this.getText().equals(""))
      {
        history.add(this.getText());
        // At most 1000 entries are kept, and the oldest goes first.
        if (history.size()>1000)
          history.remove(0);
        historyIndex=history.size();
      }	
    }
  }
}

// eof
