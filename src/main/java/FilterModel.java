import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * This class wraps a table model and shows only the rows
 * whose "Status" is one of the statuses switched on.
 */
public final class FilterModel extends TableModelWrapper
{
  /** The shown statuses, in the order of the filter flags. */
  private static final String[] STATUSES = { "Ready", "Online", "Playing", "Unknown" };

  private boolean[] filters = { true, true, true, true };
  private int statusColumn;
  /** The model row of each shown row. */
  private int[] rows = new int[0];

  /**
   * Creates a new FilterModel that shows every row of the model.
   *
   * @param m the model to filter, with a "Status" column
   */
  public FilterModel(AbstractTableModel m)
  {
    this.statusColumn = m.findColumn("Status");
    setModel(m);
    filter();
  }

  /**
   * Sets the statuses to show.
   *
   * @param filterArray ready, online, playing, unknown
   */
  public void setFilters(boolean[] filterArray)
  {
    this.filters = filterArray;
    filter();
  }

  /** Finds the model rows to show. */
  private void filter()
  {
    int[] shown = new int[model.getRowCount()];
    int count = 0;

    for (int i = 0; i < shown.length; i++)
    {
      Object status = model.getValueAt(i, statusColumn);
      // A status that is none of the four counts as "Unknown"
      int flag = STATUSES.length - 1;
      for (int j = 0; j < STATUSES.length; j++)
        if (STATUSES[j].equals(status))
          flag = j;
      if (filters[flag])
        shown[count++] = i;
    }

    int[] newRows = new int[count];
    System.arraycopy(shown, 0, newRows, 0, count);
    rows = newRows;
  }

  /** @see TableModelWrapper */
  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(rows[row], column);
  }

  /** @see TableModelWrapper */
  public void setValueAt(Object value, int row, int column)
  {
    model.setValueAt(value, rows[row], column);
  }

  /** @see TableModelWrapper */
  public int getRowCount()
  {
    return rows.length;
  }

  /** @see TableModelWrapper */
  public void tableChanged(TableModelEvent e)
  {
    // The model's row numbers are not ours, so any change is passed on as a change of all rows
    filter();
    fireTableDataChanged();
  }
}
// eof
