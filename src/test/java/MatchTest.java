/*
 * Feeds match lines and who lines through the parser and checks the requests table, the results
 * table, the opponent panel and the commands queued. setUp logs the user in as me, adds me and
 * alice as ready players, ends the who list with 6 and empties the queue, so each test starts with
 * both players known and no pending command. In these tests a who line whose opponent field is set
 * or cleared is what starts and ends a match.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Test;

/**
 * Match requests, results and the opponent panel, fed through the client's parser.
 */
public class MatchTest
{
  private FibsClient client;

  @Before
  public void setUp() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> client = new FibsClient(new Settings()));
    parse("1 me 1700000000 me.example.org");
    who("me", "-", "1500.00", 250);
    who("alice", "-", "1700.00", 900);
    parse("6");
    // Clearing drops whatever the login lines queued, so polls below see only the test's commands.
    client.queue.clear();
  }

  private void parse(String line) throws Exception
  {
    SwingUtilities.invokeAndWait(() -> client.parser.parse(line));
  }

  /** A who line of a ready player. */
  private void who(String name, String opponent, String rating, int exp) throws Exception
  {
    // Ready 1, away 0 and idle 7; the host and email are built from the name.
    parse("5 " + name + " " + opponent + " - 1 0 " + rating + " " + exp + " 7 1700000000 " + name
          + ".example.org - " + name + "@example.org");
  }

  @Test
  public void anOfferMakesARowThatARepeatReplacesAndAWhoLineRemoves() throws Exception
  {
    DefaultTableModel model = client.requests.model;
    // 1500 against 1700 over 4 points, with 250 games: the underdog's win is worth 14.72, its loss 9.28
    parse("alice wants to play a 4 point match with you.");
    assertEquals(1, model.getRowCount());
    // The row holds name, length as a string, rating, experience, email, host and the win and loss
    // values; with p = 1/(1 + 10^(200·√4/2000)) ≈ 0.387, 3·8·(1 − p) ≈ 14.72 and 3·8·p ≈ 9.28.
    assertArrayEquals(new Object[] { "alice", "4", 1700.0, 900, "alice@example.org", "alice.example.org", 14.72, 9.28 },
                      ((List<?>) model.getDataVector().get(0)).toArray());
    // The console gets the offer reworded with a hyphenated length, plus a join hint.
    assertTrue(client.console.getText().endsWith("alice wants to play a 4-point match with you.\nType 'join alice' to accept.\n"));

    // A second offer from the same player replaces their row, and a saved match shows saved as its
    // length.
    parse("alice wants to resume a saved match with you.");
    assertEquals(1, model.getRowCount());
    assertEquals("saved", model.getValueAt(0, 1));

    SwingUtilities.invokeAndWait(() -> client.addVillain("mallory"));
    // A villain's offer adds no row.
    parse("mallory wants to play a 1 point match with you.");
    assertEquals(1, model.getRowCount());

    // Once the player is seen playing, their offer is removed.
    who("alice", "bob", "1700.00", 900);
    assertEquals(0, model.getRowCount());
  }

  @Test
  public void theJoinButtonAndADoubleClickSendJoin() throws Exception
  {
    parse("alice wants to play a 4 point match with you.");
    SwingUtilities.invokeAndWait(() -> {
      JTable table = ChatTest.find(client.requests, JTable.class);
      // The Join button acts on the selected row, so the row is selected first; the double click
      // (click count 2) on its first cell queues a second join.
      table.setRowSelectionInterval(0, 0);
      ChatTest.find(client.requests, JButton.class).doClick();
      Rectangle r = table.getCellRect(0, 0, true);
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                         r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
    });
    assertEquals("join alice", client.queue.poll());
    assertEquals("join alice", client.queue.poll());
  }

  @Test
  public void matchEndsAddResultsAndTellTheScoreOnlyWhenAsked() throws Exception
  {
    // Each who line that gives me an opponent queues board; the first match ends while
    // tellResultBox is still off, so only the second match tells a score.
    who("me", "alice", "1500.00", 250);
    parse("You win the 3 point match 3-1.");
    who("me", "-", "1510.00", 253);
    client.tellResultBox.setSelected(true);
    who("me", "alice", "1510.00", 253);
    parse("** You are now playing a 5 point match against alice.");
    parse("alice wins the game and gets 4 points.");
    parse("You win the game and get 2 points.");
    parse("alice wins the game and gets 1 point.");
    // The games give alice 4 + 1 = 5 and me 2; the tell writes the user's score first, 2-5.
    parse("alice wins the 5 point match 5-2.");

    DefaultTableModel results = client.results;
    assertEquals(2, results.getRowCount());
    assertEquals("me won against alice 3-1 in a 3 point match", results.getValueAt(0, 0));
    assertEquals("alice won against me 5-2 in a 5 point match", results.getValueAt(1, 0));
    // Column 1 holds the time of the result as a Date.
    assertTrue(results.getValueAt(1, 1) instanceof Date);

    List<String> sent = new ArrayList<String>();
    client.queue.drainTo(sent);
    assertEquals(List.of("board", "board", "tell alice 2-5"), sent);
  }

  @Test
  public void aMatchShowsTheOpponentInThePanelAndItsEndTheUser() throws Exception
  {
    who("me", "alice", "1500.00", 250);
    // Starting to play queues board and selects the Board tab; the panel shows alice's rating as
    // 1700.0 and the status from her last who line.
    assertTrue(client.playing && client.inGame);
    assertEquals("board", client.queue.poll());
    assertEquals("Board", client.tabs.getTitleAt(client.tabs.getSelectedIndex()));
    assertEquals(List.of("1700.0", "900", "alice@example.org", "alice.example.org", "Ready"), values());

    // Losing the opponent ends the match and takes the user's rating and experience from the line;
    // the panel then shows the user's own details.
    who("me", "-", "1512.50", 253);
    assertFalse(client.playing || client.inGame);
    assertEquals(1512.5, client.user.rating, 0.0);
    assertEquals(253, client.user.experience);
    assertEquals(List.of("me@example.org", "me.example.org"), values().subList(2, 4));
  }

  /** The values the opponent panel shows, the labels' values only. */
  private List<String> values()
  {
    List<String> values = new ArrayList<String>();
    for (Component c : client.opponentPanel.getComponents())
      if (!((JLabel) c).getText().endsWith(":"))
        values.add(((JLabel) c).getText());
    return values;
  }
}
