/*
 * Feeds who lines and logout lines through the parser and checks the Players tab: the model's rows
 * and cells, the rows the table shows after filters and sorting, the count label, and the commands
 * that the context menu, the points box and auto invite queue. Helpers read the model by name
 * through cell and the view in shown order through shownNames, since filters and sorting make the
 * two differ. pressOn picks a player by their shown row, and the context menu's commands then act
 * on that player. Every step runs on the Swing thread except in the auto invite test, which polls
 * for its modal dialog from the test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.Before;
import org.junit.Test;

/**
 * The Players tab fed with who lines through the client's parser, and the commands it sends.
 */
public class PlayerListTest
{
  private FibsClient client;
  private PlayerListPanel players;

  @Before
  public void setUp() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> client = new FibsClient(new Settings()));
    players = client.players;
  }

  /** A server line, parsed on the Swing thread as the client's reader does. */
  private void parse(String line) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> client.parser.parse(line));
  }

  /** A who line: name, opponent, ready, away, rating, experience and client field. */
  private void who(String name, String opponent, int ready, int away, String rating, int exp, String clientField) throws Exception
  {
    // Idle is 12 and the host and email are built from the name; ready and away are 0 or 1.
    parse("5 " + name + " " + opponent + " - " + ready + " " + away + " " + rating + " " + exp
                 + " 12 1700000000 " + name + ".example.org " + clientField + " " + name + "@example.org");
  }

  /** The names of the table's rows as they are shown. */
  private List<Object> shownNames() throws Exception
  {
    List<List<Object>> names = new ArrayList<List<Object>>();
    // The rows are read on the Swing thread and handed back through a list, since the lambda
    // cannot assign a local.
    SwingUtilities.invokeAndWait(() -> names.add(shownNamesOnScreen()));
    return names.get(0);
  }

  private Object cell(String name, String column)
  {
    // Searches the model, not the view, so hidden or sorted rows are still found; returns null
    // when no row has the name.
    for (int i = 0; i < players.tableModel.getRowCount(); i++)
      if (players.tableModel.getValueAt(i, players.tableModel.findColumn("Name")).equals(name))
        return players.tableModel.getValueAt(i, players.tableModel.findColumn(column));
    return null;
  }

  private static <T extends Component> T find(Container root, Class<T> type, String text)
  {
    for (Component c : root.getComponents())
    {
      // Matches by text prefix; a component of the type that is not a JLabel is read as an
      // AbstractButton.
      if (type.isInstance(c) && ((c instanceof JLabel) ? ((JLabel) c).getText() : ((AbstractButton) c).getText()).startsWith(text))
        return type.cast(c);
      // A JMenu's items live in its popup menu, not among its children, so the search descends
      // there.
      Container inner = (c instanceof JMenu) ? ((JMenu) c).getPopupMenu() : (c instanceof Container) ? (Container) c : null;
      T found = (inner == null) ? null : find(inner, type, text);
      if (found != null)
        return found;
    }
    return null;
  }

  private String countText()
  {
    // The count label is the one whose text starts with In: and a space.
    return find(players, JLabel.class, "In: ").getText();
  }

  /** A press of the first mouse button on the shown row of a player. */
  private void pressOn(String name) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> {
      // The row index comes from the view, so the press lands on the player's shown row after
      // sorting and filtering.
      int row = shownNamesOnScreen().indexOf(name);
      Rectangle r = players.playerTable.getCellRect(row, 0, true);
      // The press carries BUTTON1_DOWN_MASK and lands 2 pixels inside the cell.
      players.playerTable.dispatchEvent(new MouseEvent(players.playerTable, MouseEvent.MOUSE_PRESSED,
          System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    });
  }

  private List<Object> shownNamesOnScreen()
  {
    List<Object> names = new ArrayList<Object>();
    for (int i = 0; i < players.playerTable.getRowCount(); i++)
      names.add(players.playerTable.getValueAt(i, players.playerTable.columnIndexOf("Name")));
    return names;
  }

  private void clickMenu(String text) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> find(players.contextMenu, JMenuItem.class, text).doClick());
  }

  @Test
  public void whoLinesFillAndUpdateTheTableAndLogoutsEmptyIt() throws Exception
  {
    // alice's client field yields the Country and First cells checked below.
    who("alice", "-", 1, 0, "1612.40", 820, "<DEAnna____________.");
    who("bob", "-", 0, 0, "1499.00", 35, "-");
    // 6 ends the who list; both lines before it have already added rows.
    parse("6");

    assertEquals(2, players.tableModel.getRowCount());
    assertEquals("In: 2", countText());
    assertEquals("Ready", cell("alice", "Status"));
    assertEquals(Double.valueOf(1612.40), cell("alice", "Rating"));
    assertEquals("Germany", cell("alice", "Country"));
    assertEquals("Anna", cell("alice", "First"));
    assertEquals("Online", cell("bob", "Status"));

    // After the list is complete a who line updates the player's row in place
    who("alice", "bob", 0, 0, "1620.00", 821, "<DEAnna____________.");
    assertEquals(2, players.tableModel.getRowCount());
    assertEquals("Playing", cell("alice", "Status"));
    assertEquals("bob", cell("alice", "Opponent"));
    assertEquals(Double.valueOf(1620.00), cell("alice", "Rating"));

    // alice's opponent stays in the list with an unknown status
    parse("8 alice alice logs out.");
    // The logout removes only alice; bob stays, with his status set to Unknown.
    assertEquals(1, players.tableModel.getRowCount());
    assertEquals("In: 1", countText());
    assertEquals("Unknown", cell("bob", "Status"));

    // Dropping the connection removes a player the same way logging out does.
    parse("8 bob bob drops connection.");
    assertEquals(0, players.tableModel.getRowCount());
    assertEquals("In: 0", countText());
  }

  @Test
  public void filtersHideAStatus() throws Exception
  {
    who("alice", "-", 1, 0, "1600.00", 500, "-");
    who("bob", "-", 0, 0, "1500.00", 500, "-");
    who("carol", "dave", 0, 0, "1700.00", 500, "-");
    who("dave", "carol", 0, 0, "1400.00", 500, "-");

    // The Playing toggle hides carol and dave, who each have an opponent, and stores false in
    // showPlaying.
    SwingUtilities.invokeAndWait(() -> players.playingToggle.doClick());
    assertEquals(List.of("alice", "bob"), shownNames());
    assertEquals(false, client.settings.showPlaying);

    // Filters add up: the Ready toggle also hides alice, leaving only bob.
    SwingUtilities.invokeAndWait(() -> players.readyToggle.doClick());
    assertEquals(List.of("bob"), shownNames());

    SwingUtilities.invokeAndWait(() -> {
      // Clicking both toggles again shows every row.
      players.playingToggle.doClick();
      players.readyToggle.doClick();
    });
    assertEquals(List.of("alice", "bob", "carol", "dave"), shownNames());
    // The count is of all players, shown or not
    assertEquals("In: 4", countText());
  }

  @Test
  public void aClickOnAHeaderSortsByThatColumn() throws Exception
  {
    who("carol", "-", 0, 0, "1700.00", 500, "-");
    who("Bob", "-", 0, 0, "1450.50", 500, "-");
    who("alice", "-", 0, 0, "1600.00", 500, "-");
    who("dave", "-", 0, 0, "1499.99", 500, "-");
    // Before any header click the rows are sorted by name with case ignored, so Bob falls between
    // alice and carol.
    assertEquals(List.of("alice", "Bob", "carol", "dave"), shownNames());

    SwingUtilities.invokeAndWait(() -> {
      // The click lands 5 pixels inside the Rating header.
      Rectangle r = players.playerTable.getTableHeader().getHeaderRect(players.playerTable.columnIndexOf("Rating"));
      players.playerTable.getTableHeader().dispatchEvent(new MouseEvent(players.playerTable.getTableHeader(),
          MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
    });
    // Ascending by rating: 1450.50, 1499.99, 1600.00, 1700.00.
    assertEquals(List.of("Bob", "dave", "alice", "carol"), shownNames());

    // The sort column is kept for the next start
    SwingUtilities.invokeAndWait(() -> players.saveSettings());
    assertEquals("Rating", client.settings.sortColumnName);
  }

  @Test
  public void inviteFromTheMenuSendsThePointsAndResumeSendsNone() throws Exception
  {
    who("alice", "-", 1, 0, "1600.00", 500, "-");
    who("bob", "-", 1, 0, "1500.00", 500, "-");
    // Clearing leaves only the commands the menu sends.
    client.queue.clear();

    // The press makes bob the player the menu's Invite acts on.
    pressOn("bob");
    SwingUtilities.invokeAndWait(() -> ((JTextField) players.pointsCombo.getEditor().getEditorComponent()).setText("7"));
    clickMenu("Invite");
    assertEquals("invite bob 7", client.queue.poll());

    SwingUtilities.invokeAndWait(() -> ((JTextField) players.pointsCombo.getEditor().getEditorComponent()).setText("resume"));
    clickMenu("Invite");
    // resume sends the name with no length; the assertion keeps the command exactly as queued,
    // with two spaces at the end.
    assertEquals("invite bob  ", client.queue.poll());
    // Each click queues exactly one command.
    assertNull(client.queue.poll());
  }

  @Test
  public void autoInviteSendsTheInviteOnceThePlayerIsReady() throws Exception
  {
    who("alice", "-", 0, 0, "1600.00", 500, "-");
    // 6 completes the list before auto invite starts.
    parse("6");

    // The toggle opens the modal dialog; it is filled in and confirmed like a user would
    SwingUtilities.invokeLater(() -> players.autoInviteToggle.doClick());
    InviteDialog dialog = null;
    // Polls every 50 ms, at most 100 times, for a showing InviteDialog.
    for (int i = 0; i < 100 && dialog == null; i++)
    {
      Thread.sleep(50);
      for (Window w : Window.getWindows())
        if ((w instanceof InviteDialog) && w.isShowing())
          dialog = (InviteDialog) w;
    }
    assertTrue(dialog != null);
    InviteDialog shown = dialog;
    SwingUtilities.invokeAndWait(() -> {
      shown.nameField.setText("alice");
      ((JTextField) shown.limitCombo.getEditor().getEditorComponent()).setText("3");
      // Ok closes the dialog, and the toggle's action then reads the name and the limit 3.
      find(shown.getContentPane(), AbstractButton.class, "Ok").doClick();
    });
    // Wait until the toggle's action has read the dialog
    SwingUtilities.invokeAndWait(() -> assertTrue(players.autoInviteToggle.isSelected()));
    client.queue.clear();

    who("alice", "-", 0, 0, "1600.00", 500, "-");
    who("alice", "-", 1, 1, "1600.00", 500, "-");
    who("bob", "-", 1, 0, "1500.00", 500, "-");
    // None of these lines qualifies: alice is first not ready, then ready but away, and bob is not
    // the named player.
    assertNull(client.queue.poll());

    who("alice", "-", 1, 0, "1600.00", 500, "-");
    // alice ready and not away triggers the invite, with the limit from the dialog.
    assertEquals("invite alice 3", client.queue.poll());
  }

  @Test
  public void pressingOnAPlayerShowsTheOddsAgainstTheOpponent() throws Exception
  {
    // Ratings 1500 and 1700 over 9 points, the opponent with 400 or more games (loss factor 1)
    who("alice", "-", 1, 0, "1500.00", 30, "-");
    // Both are ready; alice has 30 games, bob 900.
    who("bob", "-", 1, 0, "1700.00", 900, "-");
    // opponent is set directly, so the tooltip's values are computed against bob.
    client.opponent = "bob";
    SwingUtilities.invokeAndWait(() -> ((JTextField) players.pointsCombo.getEditor().getEditorComponent()).setText("9"));

    pressOn("alice");
    // These match p = 1/(1 + 10^(200·√9/2000)) ≈ 0.334 for the lower rated player: 4·√9·p ≈ 4.01
    // and 4·√9·(1 − p) ≈ 7.99.
    assertEquals("Win: 4.01 - Lose: 7.99", players.playerTable.getToolTipText());
  }

  @Test
  public void theModelsGiveAColumnClassWithoutRowsAndFollowASwappedModel() throws Exception
  {
    // The client's table before any who line, then a null in the first row
    assertEquals(Object.class, players.tableModel.getColumnClass(players.tableModel.findColumn("Rating")));
    // A null in the first row also gives Object, so the column class does not depend on a value
    // being present.
    ObjectTableModel first = new ObjectTableModel(new Object[] { "Name", "Rating" });
    first.addRow(new Object[] { "bob", null });
    assertEquals(Object.class, first.getColumnClass(1));

    TableModelWrapper wrapper = new TableModelWrapper();
    // The first model is set before the listener is added, so only the swap is recorded.
    wrapper.setModel(first);
    List<TableModelEvent> events = new ArrayList<TableModelEvent>();
    wrapper.addTableModelListener(events::add);
    // Swapping models fires one event whose first row is HEADER_ROW, the table model's mark for a
    // structure change.
    wrapper.setModel(new ObjectTableModel(new Object[] { "Name" }));
    assertEquals(1, events.size());
    assertEquals(TableModelEvent.HEADER_ROW, events.get(0).getFirstRow());

    // The old model's changes no longer reach the wrapper's views
    first.addRow(new Object[] { "carl", Double.valueOf(1500.0) });
    // No event arrives after the swap, because the wrapper no longer listens to the old model.
    assertEquals(1, events.size());
  }
}
