/*
 * Feeds server lines through the client's parser on the Swing thread and checks where talk ends
 * up: the messages, shouts and console panes, the friends table and the chat dialog. Check boxes
 * and the addFriend, addVillain and openChat calls change the routing before the lines arrive, and
 * the commands the client sends are read from its queue. find walks a dialog's components to reach
 * its text field and its button.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.StyleConstants;

import org.junit.Before;
import org.junit.Test;

/**
 * Talk, friends, villains and the chat dialog, fed through the client's parser.
 */
public class ChatTest
{
  private FibsClient client;

  @Before
  public void setUp() throws Exception
  {
    SwingUtilities.invokeAndWait(() -> client = new FibsClient(new Settings()));
  }

  /** A server line, parsed on the Swing thread as the client's reader does. */
  private void parse(String line) throws Exception
  {
    // invokeAndWait returns only after parse has run, so the panes can be read straight after each
    // call.
    SwingUtilities.invokeAndWait(() -> client.parser.parse(line));
  }

  /** The first component of a type below root, scroll bars left out. */
  static <T extends Component> T find(Container root, Class<T> type)
  {
    for (Component c : root.getComponents())
    {
      // Depth first in component order; a scroll bar's subtree is skipped so its arrow buttons are
      // never returned as the first JButton, and every other component is searched as a Container.
      T found = type.isInstance(c) ? type.cast(c) : (c instanceof JScrollBar) ? null : find((Container) c, type);
      if (found != null)
        return found;
    }
    return null;
  }

  @Test
  public void talkLandsInItsPaneAndIsMirroredWhenAsked() throws Exception
  {
    // Codes 9 and 14 go to the messages pane and 13 to the shouts pane; 9 carries a time that is
    // not printed, and the double space in the text is kept.
    parse("9 alice 1700000000 hello  there");
    parse("13 bob hi all");
    parse("14 carol psst");
    parse("bob waves goodbye.");
    assertEquals("Message from alice: hello  there\ncarol whispers: psst\n", client.messages.getText());
    assertEquals("bob shouts: hi all\nbob waves goodbye.\n", client.shouts.getText());
    assertEquals("", client.console.getText());

    // Mirroring copies each line to the console in arrival order, while the panes still get their
    // own copies.
    client.mirrorBox.setSelected(true);
    parse("9 alice 1700000001 again");
    parse("13 bob hi again");
    parse("14 carol pssst");
    assertEquals("Message from alice: again\nbob shouts: hi again\ncarol whispers: pssst\n", client.console.getText());
    assertTrue(client.messages.getText().endsWith("Message from alice: again\ncarol whispers: pssst\n"));
  }

  @Test
  public void hiddenShoutsAndVillainsAreDropped() throws Exception
  {
    client.hideShoutsBox.setSelected(true);
    parse("13 bob hi all");
    // Code 17 is the user's own shout, shown even while others' shouts are hidden.
    parse("17 me too");
    assertEquals("You shout: me too\n", client.shouts.getText());

    client.hideShoutsBox.setSelected(false);
    SwingUtilities.invokeAndWait(() -> client.addVillain("mallory"));
    // A villain's message, shout and goodbye are all dropped, so the panes keep only the earlier
    // own shout.
    parse("9 mallory 1700000000 buy now");
    parse("13 mallory buy now");
    parse("mallory waves goodbye.");
    assertEquals("", client.messages.getText());
    assertEquals("You shout: me too\n", client.shouts.getText());
  }

  @Test
  public void aFriendsWhoisFillsTheRowAndATypedWhoisIsPrinted() throws Exception
  {
    // Adding a friend queues a whois for them and gives the messages pane a style named after them
    // in the chosen color; 1600 becomes the row's Orating.
    SwingUtilities.invokeAndWait(() -> client.addFriend("alice", Color.red, Double.valueOf(1600.0)));
    assertEquals("whois alice", client.queue.poll());
    assertEquals(Color.red, StyleConstants.getForeground(client.messages.getStyle("alice")));
    parse("Information about alice:");
    parse("  Last login:  Friday, March 01 12:00 2024 from alice.example.org");
    parse("  Last logout: Friday, March 01 13:00 2024");
    parse("  Not logged in right now.");
    parse("  Rating: 1650.00 Experience: 500");
    parse("  No email address.");
    // The reply to the client's own whois fills the friend's row and stays out of the console:
    // 1650 is stored as the string 1650.0, and Change is 1650 - 1600 = 50.0.
    DefaultTableModel model = client.watchList.model;
    assertEquals(1, model.getRowCount());
    assertEquals("1650.0", model.getValueAt(0, model.findColumn("Rating")));
    assertEquals(Double.valueOf(50.0), model.getValueAt(0, model.findColumn("Change")));
    assertEquals("Mar 01 13:00 2024", model.getValueAt(0, model.findColumn("Logout")));
    assertEquals("", client.console.getText());

    // A later who line updates the same row: ready 1 with no opponent gives Ready, and 1655.00
    // becomes the string 1655.0.
    parse("5 alice - - 1 0 1655.00 501 3 1700000000 alice.example.org - alice@example.org");
    assertEquals("Ready", model.getValueAt(0, model.findColumn("Status")));
    assertEquals("1655.0", model.getValueAt(0, model.findColumn("Rating")));

    // A whois the user typed goes to the console
    parse("Information about bob:");
    // A whois with no request of the client's behind it is printed to the console line by line, as
    // received.
    parse("  Last login:  Friday, March 01 12:00 2024 from bob.example.org");
    parse("  Still logged in. 2:41 minutes idle.");
    parse("  Rating: 1500.00 Experience: 20");
    parse("  Email address: bob@example.org");
    assertEquals("Information about bob:\n  Last login:  Friday, March 01 12:00 2024 from bob.example.org\n"
                 + "  Still logged in. 2:41 minutes idle.\n  Rating: 1500.00 Experience: 20\n"
                 + "  Email address: bob@example.org\n", client.console.getText());
  }

  @Test
  public void theChatDialogShowsThePlayersTalkAndItsLineSendsTell() throws Exception
  {
    // openChat ties the dialog to one player: their says lines (12) and the user's tells to them
    // (16) enter its pane, while every says line still reaches the messages pane.
    SwingUtilities.invokeAndWait(() -> client.openChat("alice"));
    parse("12 alice hi friend");
    parse("12 bob not for alice");
    parse("16 alice hello back");
    assertEquals("alice says: hi friend\nYou say to alice: hello back\n", client.chatDialog.pane.getText());
    assertEquals("alice says: hi friend\nbob says: not for alice\nYou say to alice: hello back\n",
                 client.messages.getText());

    SwingUtilities.invokeAndWait(() -> {
      // The dialog's first text field sends on its action event and then clears itself.
      JTextField line = find(client.chatDialog.getContentPane(), JTextField.class);
      line.setText("see you");
      line.postActionEvent();
      assertEquals("", line.getText());
    });
    assertEquals("tell alice see you", client.queue.poll());
    // Only the one tell is queued.
    assertNull(client.queue.poll());

    // The first button in the dialog closes it; talk arriving after that is not added to its pane.
    SwingUtilities.invokeAndWait(() -> find(client.chatDialog.getContentPane(), JButton.class).doClick());
    assertFalse(client.chatDialog.isVisible());
    parse("12 alice still there?");
    assertEquals("alice says: hi friend\nYou say to alice: hello back\n", client.chatDialog.pane.getText());
  }
}
