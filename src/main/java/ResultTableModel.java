import java.util.Date;

import javax.swing.table.DefaultTableModel;

/**
 * A read-only TableModel with a result and a date column.
 */
public final class ResultTableModel extends DefaultTableModel
{
  public ResultTableModel()
  {
    super(new Object[]{"Result", "Date"}, 0);
  }

  /**
   * Adds the result of a match we played, with the date.
   *
   * @param user the user
   * @param opponent the opponent's name
   * @param score the final score, e.g. "3-1" (a closing period of the server's line is left out)
   * @param length the match length
   * @param youWon whether the user won
   */
  public final void add(PlayerState user, String opponent, String score, String length, boolean youWon)
  {
    addRow(new Object[]{(youWon ? user.name + " won against " + opponent : opponent + " won against " + user.name)
                        + " " + (score.endsWith(".") ? score.substring(0, score.length() - 1) : score) + " in a " + length + " point match", new Date()});
  }

  /** @see TableModel */
  public final Class getColumnClass(int c)
  {
    // An empty model or a null in row 0 makes this throw.
    return getValueAt(0, c).getClass();
  }

  /** @see TableModel */
  public final boolean isCellEditable(int row, int column)
  {
    return false;
  }
}
// eof
