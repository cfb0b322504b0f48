import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The friends list: a table of the players the user watches for.
 */
public final class WatchList extends JPanel
{
  /** Columns Name, Status, Rating, Orating (the rating when added, a Double), Change, Logout. */
  public DefaultTableModel model;

  public WatchList()
  {
    super(new BorderLayout());
    model = new DefaultTableModel(new Object[] { "Name", "Status", "Rating", "Orating", "Change", "Logout" }, 0)
    {
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }
    };
    add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
  }

  /**
   * Updates the status and the rating of a listed name. Other names are left out.
   *
   * @param name the player's name
   * @param status the player's status
   * @param rating the player's rating
   */
  public final void update(String name, String status, Double rating)
  {
    for (int i = 0; i < model.getRowCount(); i++)
    {
      if (model.getValueAt(i, 0).equals(name))
      {
        model.setValueAt(status, i, 1);
        model.setValueAt(String.valueOf(rating), i, 2);
      }
    }
  }
}

// eof
