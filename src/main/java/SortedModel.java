import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * This class wraps a table model and shows its rows
 * in the order of one column, the sort column.
 */
public final class SortedModel extends TableModelWrapper
{
  /** The model column the rows are sorted by. */
  public int sortColumn;
  /** The model row of each shown row. */
  private Integer[] rows = new Integer[0];

  /**
   * Creates a new SortedModel sorted by the first column.
   *
   * @param m the model to sort
   */
  public SortedModel(TableModel m)
  {
    setModel(m);
    sort();
  }

  /**
   * Sorts the rows by a column.
   *
   * @param column the model index of the column
   */
  public void setSortColumn(int column)
  {
    this.sortColumn = column;
    sort();
    fireTableDataChanged();
  }

  /**
   * Lets a click on a column header of the table sort by that column.
   *
   * @param table the table that shows this model
   */
  public void setTable(final JTable table)
  {
    table.getTableHeader().addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
        if (column != -1)
          setSortColumn(column);
      }
    });
  }

  /** Finds the order of the model rows. */
  private void sort()
  {
    Integer[] newRows = new Integer[model.getRowCount()];
    for (int i = 0; i < newRows.length; i++)
      newRows[i] = Integer.valueOf(i);

    // A stable sort: equal values keep the model's order
    Arrays.sort(newRows, new Comparator<Integer>()
    {
      public int compare(Integer a, Integer b)
      {
        return compareValues(model.getValueAt(a.intValue(), sortColumn),
                             model.getValueAt(b.intValue(), sortColumn));
      }
    });
    rows = newRows;
  }

  /** Compares two cells: numbers by value, names without case, other cells by their text. */
  private static int compareValues(Object a, Object b)
  {
    if ((a instanceof String) && (b instanceof String))
      return ((String) a).compareToIgnoreCase((String) b);
    if ((a instanceof Comparable) && a.getClass().isInstance(b))
      return ((Comparable) a).compareTo(b);
    return String.valueOf(a).compareTo(String.valueOf(b));
  }

  /** @see TableModelWrapper */
  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(rows[row].intValue(), column);
  }

  /** @see TableModelWrapper */
  public void setValueAt(Object value, int row, int column)
  {
    model.setValueAt(value, rows[row].intValue(), column);
  }

  /** @see TableModelWrapper */
  public int getRowCount()
  {
    return rows.length;
  }

  /** @see TableModelWrapper */
  public void tableChanged(TableModelEvent e)
  {
    sort();
    fireTableDataChanged();
  }
}
// eof
