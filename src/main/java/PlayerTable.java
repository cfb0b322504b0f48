import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * This class is the table of the player list.
 */
public final class PlayerTable extends JTable
{
  /**
   * Creates a new PlayerTable.
   *
   * @param panel the player list that shows this table
   * @param model the sorted model of the players
   */
  public PlayerTable(PlayerListPanel panel, TableModel model)
  {
    super(model);
  }

  /**
   * Returns the view index of a column.
   *
   * @param header the column's header, e.g. "Name"
   * @return the column's position on screen
   */
  public int columnIndexOf(String header)
  {
    return getColumnModel().getColumnIndex(header);
  }
}
// eof
