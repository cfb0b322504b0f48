import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This class just wraps a table model.
 * To show another table model just change the table
 * model in the wrapper.
 */
public class TableModelWrapper extends AbstractTableModel implements TableModelListener
{
  /**
   * Stays null until setModel. Until then the row and column counts are 0, and every other method
   * needs a model.
   */
  public TableModel model;

  /**
   * Sets the the underlying model of this wrapper
   *
   * @param m the new model for the wrapped table model
   */
  public void setModel(TableModel m)
  {
    if (this.model != null)
      this.model.removeTableModelListener(this);
    this.model = m;
    // The wrapper listens to the model it wraps and passes its events on in tableChanged, so
    // views attached to the wrapper see changes in the wrapped model. m must not be null.
    m.addTableModelListener(this);
    // The new model may have other columns and rows
    fireTableStructureChanged();
  }

  /** @see TableModel */
  public Object getValueAt(int row, int column)
  {
    return model.getValueAt(row, column);
  }

  /** @see TableModel */
  public void setValueAt(Object value, int row, int column)
  {
    model.setValueAt(value, row, column);
  }

  /** @see TableModel */
  public int getRowCount()
  {
    if (model == null) return 0;
    return model.getRowCount();
  }

  /** @see TableModel */
  public int getColumnCount()
  {
    if (model == null) return 0;
    return model.getColumnCount();
  }

  /** @see TableModel */
  public String getColumnName(int column)
  {
    return model.getColumnName(column);
  }

  /** @see TableModel */
  public Class getColumnClass(int columnIndex)
  {
    return model.getColumnClass(columnIndex);
  }

  /** @see TableModel */
  public boolean isCellEditable(int row, int column)
  {
    return model.isCellEditable(row, column);
  }

  /** @see TableModel */
  public void tableChanged(TableModelEvent e)
  {
    fireTableChanged(e);
  }
}

// eof
