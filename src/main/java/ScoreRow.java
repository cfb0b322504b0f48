import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This class holds the information of the score
 * lines in the game window (name, pip and score).
 */
public final class ScoreRow extends PlayerState
{
  /** The first label in the lower score line. */
  public JLabel nameLabel;

  /** Label representing their score. */
  private JLabel scoreLabel;

  /** Label representing the pip count.*/
  private JLabel pipLabel;

  /** Box representing this aggregate component. */
  private Box row;

  /**
   * Default foreground for all three labels. The name label returns to it when highlighting is
   * turned off.
   */
  private static Color labelColor = new Color(180,200,250);

  /**
   * While false, setPip still records the value but leaves the label blank.
   */
  private boolean pipVisible = true;

  /**
   * Creates a new ScoreRow with the specified player name and the specified rowHeight.
   *
   * @param playerName the name of this row's player
   * @param rowHeight the preferred height of the row's labels
   */
  public ScoreRow(String playerName,int rowHeight)
  {
    nameLabel = new JLabel(playerName,SwingConstants.LEFT);
    scoreLabel = new JLabel("Score",SwingConstants.CENTER);
    pipLabel = new JLabel("Pip ",SwingConstants.RIGHT);

    // the hand cursor marks the name label as clickable
    nameLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    nameLabel.setForeground(labelColor);
    scoreLabel.setForeground(labelColor);
    pipLabel.setForeground(labelColor);

    // Fixed preferred widths of 140, 80 and 60 pixels, with rowHeight used as the height of every
    // label.
    nameLabel.setPreferredSize(new Dimension(140,rowHeight));
    scoreLabel.setPreferredSize(new Dimension(80,rowHeight));
    pipLabel.setPreferredSize(new Dimension(60,rowHeight));

    // set fonts of labels
    nameLabel.setFont(new Font(nameLabel.getFont().getName(),Font.BOLD,nameLabel.getFont().getSize()));
    scoreLabel.setFont(new Font(scoreLabel.getFont().getName(),Font.BOLD,scoreLabel.getFont().getSize()));
    pipLabel.setFont(new Font(pipLabel.getFont().getName(),Font.BOLD,pipLabel.getFont().getSize()));

    // construct box from labels
    row = new Box(BoxLayout.X_AXIS);

    row.add(nameLabel);
    row.add(scoreLabel);
    // The glue takes any extra width, which keeps the pip label at the right end of the row.
    row.add(Box.createGlue());
    row.add(pipLabel);
  }

  /**
   * This method sets the pip of this row's player
   *
   * @param p the new pip
   * @see PlayerState
   */
  public final void setPip(int p)
  {
    // The pip is stored even while hidden, so setPipVisible(true) can show it again.
    this.pip = p;

    if (this.pipVisible)
      pipLabel.setText(String.valueOf(p));
  }

  /**
   * @see PlayerState
   */
  public final void setHighlighted(boolean highlighted)
  {
    super.setHighlighted(highlighted);
    this.nameLabel.setForeground(highlighted ? Color.yellow : labelColor);
  }

  /** @see PlayerState */
  public final void setScore(int s)
  {
    super.setScore(s);
    this.scoreLabel.setText(String.valueOf(s));
  }

  /** @see PlayerState */
  public final void setName(String n)
  {
    super.setName(n);
    this.nameLabel.setText(n);
  }

  /**
   * Only the name label gets the listener, matching the hand cursor set on it.
   */
  public final void addClickListener(MouseListener m)
  {
    this.nameLabel.addMouseListener(m);
  }

  public final void setPipVisible(boolean b)
  {
    this.pipVisible = b;

    if (b)
      setPip(this.pip);
    else
      pipLabel.setText("");
  }

  /** Returns the component that displays this row. */
  public final Component getComponent()
  {
    return row;
  }
}

// eof
