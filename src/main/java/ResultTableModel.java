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

  /** @see TableModel */
  public final Class getColumnClass(int c)
  {
    // An empty model or a null in row 0 makes this throw.
    return ((Object) getValueAt(0, c)).getClass();
  }

  /** @see TableModel */
  public final boolean isCellEditable(int row, int column)
  {
    return false;
  }
}
// eof
