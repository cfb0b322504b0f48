import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A read-only table model whose row access methods are synchronized.
 */
public final class ObjectTableModel extends DefaultTableModel
{
  public ObjectTableModel(Object[] tableModelHeader)
  {
    super(tableModelHeader, 0);
  }

  /** @see DefaultTableModel */
  public final Class getColumnClass(int c)
  {
    // The class comes from the value in row 0; with no rows, or a null there, it is Object. JTable
    // uses the result to choose a renderer.
    Object value = (getRowCount() == 0 ? null : getValueAt(0, c));
    return (value == null ? Object.class : value.getClass());
  }

  /** @see DefaultTableModel */
  public final boolean isCellEditable(int row, int column)
  {
    return false;
  }

  /** @see DefaultTableModel */
  public final synchronized Object getValueAt(int row, int col)
  {
    // Only these three methods share the model's lock; other DefaultTableModel methods do not take
    // it.
    return super.getValueAt(row, col);
  }

  /** @see DefaultTableModel */
  public final synchronized void addRow(Vector row)
  {
    super.addRow(row);
  }

  /** @see DefaultTableModel */
  public final synchronized void removeRow(int row)
  {
    super.removeRow(row);
  }
}
// eof
