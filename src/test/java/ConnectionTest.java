/*
 * Checks the client against a server socket opened on the loopback address, reading the raw lines
 * the client writes, and checks that toggle lines from the server set the check boxes while clicks
 * on them queue toggle commands. The first test follows one session in order: the login prompt and
 * answer, the burst of login lines, a typed command, the history and the disconnect. The second
 * test feeds lines to the parser directly, with no connection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The session with the server, the command line and the server's toggles.
 */
public class ConnectionTest
{
  private static void press(HistoryTextField field, int key) throws Exception
  {
    // keyPressed is called on the field itself, so the key reaches its handling without the field
    // having focus.
    SwingUtilities.invokeAndWait(() -> field.keyPressed(
      new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
  }

  /** Reads one line as the server does, with its CR LF. */
  private static String readRaw(InputStream in) throws Exception
  {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c;
    // Reads byte by byte up to and including the newline, so the CR LF stays in the result; at end
    // of stream it returns what it has read.
    while ((c = in.read()) != -1)
    {
      line.write(c);
      if (c == '\n')
        break;
    }
    // ISO-8859-1 maps each byte to one character, so the assertions see exactly the bytes sent.
    return line.toString("ISO-8859-1");
  }

  @Test
  public void logsInAndSendsTypedCommands() throws Exception
  {
    // Port 0 picks a free port and backlog 1 allows the one client; the try closes the server
    // socket when the test ends.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      Settings settings = new Settings();
      settings.host = "127.0.0.1";
      settings.port = server.getLocalPort();
      FibsClient client = new FibsClient(settings);
      SwingUtilities.invokeAndWait(() -> client.connect("alice", "secret"));
      try (Socket socket = server.accept())
      {
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();
        // The login prompt has no line end, so the client must answer a partial line to send its
        // login.
        out.write("Welcome to the server\r\nlogin: ".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("login FibsClient 1008 alice secret\r\n", readRaw(in));
        out.write(("1 alice 1700000000 somewhere.example\r\n"
                   + "2 alice 1 1 0 0 0 0 1 1 0 0 1 0 1 1500.00 0 1 0 0 0 UTC\r\n"
                   + "3\r\nToday's news\r\n4\r\n"
                   + "5 alice - - 1 0 1500.00 10 0 1700000000 somewhere.example - -\r\n6\r\n")
                  .getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        // Waits at most 100 · 50 ms = 5 s for the end of the who list; the empty invokeAndWait
        // lets queued Swing work finish before the flag is read again.
        for (int i = 0; i < 100 && !client.whoComplete; i++)
        {
          Thread.sleep(50);
          SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(client.loggedIn);
        assertTrue(client.console.getText().contains("Welcome alice!"));
        assertTrue(client.console.getText().contains("Today's news"));
        assertEquals("On-Line", ((JLabel) client.statusBar.getComponent(1)).getText());
        assertTrue(client.readyBox.isSelected());

        client.commandLine.setText("tell bob gr\u00fc\u00df");
        press(client.commandLine, KeyEvent.VK_ENTER);
        // what the Enter key does in the focused field
        SwingUtilities.invokeAndWait(client.commandLine::postActionEvent);
        // The action sends the line and clears the field.
        assertEquals("", client.commandLine.getText());
        // "set boardstyle 3" follows the login, then the typed line
        assertEquals("set boardstyle 3\r\n", readRaw(in));
        // The characters ü and ß of the typed line reach the server as X.
        assertEquals("tell bob grXX\r\n", readRaw(in));
        press(client.commandLine, KeyEvent.VK_UP);
        // Up recalls the line as it was typed, not as it was sent.
        assertEquals("tell bob gr\u00fc\u00df", client.commandLine.getText());

        SwingUtilities.invokeAndWait(client::disconnect);
        assertFalse(client.loggedIn);
        // After disconnect the socket is closed, so the server side reads end of stream.
        assertEquals(-1, in.read());
      }
      client.frame.dispose();
    }
  }

  @Test
  public void toggleLinesSetControlsAndClicksSendToggles() throws Exception
  {
    FibsClient client = new FibsClient(new Settings());
    // own settings: ready is the 14th flag, autodouble the 3rd
    client.parser.parse("2 alice 1 1 0 0 0 0 1 1 0 0 1 0 1 1500.00 0 1 0 0 0 UTC");
    assertTrue(client.readyBox.isSelected());
    // These message lines set the boxes; the first commands in the queue are those of the clicks
    // below.
    client.parser.parse("** You're now refusing to play with someone.");
    assertFalse(client.readyBox.isSelected());
    client.parser.parse("** You won't hear what other players shout.");
    assertTrue(client.silentBox.isSelected());
    // The click flips the box and queues the matching toggle command.
    SwingUtilities.invokeAndWait(client.readyBox::doClick);
    assertEquals("toggle ready", client.queue.poll());
    SwingUtilities.invokeAndWait(client.notifyItem::doClick);
    assertEquals("toggle notify", client.queue.poll());
    client.frame.dispose();
  }
}
