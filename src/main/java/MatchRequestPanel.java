import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The match requests other players sent us, newest first. Joining a request
 * sends "join NAME".
 */
public final class MatchRequestPanel extends JPanel implements ActionListener, ListSelectionListener
{
  public FibsClient client;
  /** One row a request, in the order handleMatchOffer inserts the values. */
  public DefaultTableModel model;
  /** The name of the selected request, "" for none. */
  public String selectedName;

  private JTable table;
  private JButton joinButton;

  public MatchRequestPanel(FibsClient client)
  {
    super(new BorderLayout());
    this.client = client;
    this.selectedName = "";
    model = new DefaultTableModel(new Object[] { "Name", "Points", "Rating", "Exp", "E-Mail", "Host", "Win", "Lose" }, 0)
    {
      public boolean isCellEditable(int row, int column)
      {
        return false;
      }
    };
    table = new JTable(model);
    table.getSelectionModel().addListSelectionListener(this);
    // A double click joins the request under the pointer
    table.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && table.rowAtPoint(e.getPoint()) != -1)
          join((String) model.getValueAt(table.rowAtPoint(e.getPoint()), 0));
      }
    });
    joinButton = new JButton("Join");
    joinButton.addActionListener(this);
    add(new JScrollPane(table), BorderLayout.CENTER);
    add(joinButton, BorderLayout.SOUTH);
  }

  /**
   * Drops the request of a player.
   *
   * @param name the player's name
   */
  public final void remove(String name)
  {
    for (int i = model.getRowCount() - 1; i >= 0; i--)
      if (model.getValueAt(i, 0).equals(name))
        model.removeRow(i);
  }

  /**
   * Accepts the request of a player.
   */
  public final void join(String name)
  {
    client.send("join " + name, true);
  }

  /** @see ActionListener */
  public final void actionPerformed(ActionEvent e)
  {
    if (selectedName.length() > 0)
      join(selectedName);
  }

  /** @see ListSelectionListener */
  public final void valueChanged(ListSelectionEvent e)
  {
    int row = table.getSelectedRow();
    selectedName = (row == -1) ? "" : (String) model.getValueAt(row, 0);
  }
}

// eof
