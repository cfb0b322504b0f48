/*
 * Drives the board panel through the client: board lines go in through updateBoard, checkers are
 * moved by mouse events sent to the panel, and the commands it sends are read from the client's
 * queue. line and ourTurn build board lines, and points builds the point arrays they take and the
 * assertions compare against. mouse and move turn point numbers into presses and drags at each
 * point's center. Every call into the client or the panel runs on the Swing thread through
 * invokeAndWait, so each assertion sees the result of the step before it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * The board: board lines, dragging checkers, the moves sent, and the events of the server's lines.
 */
public class BoardTest
{
  private FibsClient client;
  private BoardPanel board;

  @Before
  public void setUp() throws Exception
  {
    // The client builds Swing components, so it is made on the Swing thread; board is the panel
    // the client itself owns.
    SwingUtilities.invokeAndWait(() -> client = new FibsClient(new Settings()));
    board = client.board;
  }

  /**
   * A board line of "You" against bob, 2-1 in a 5 point match.
   *
   * @param fields the 26 board fields in the server's numbering
   * @param rest the fields from turn to redoubles
   */
  private static String line(int[] fields, String rest)
  {
    // Player names, match length 5 and the score 2 to 1 come first, then the 26 fields, then rest;
    // the first test reads this score back.
    StringBuffer buf = new StringBuffer("board:You:bob:5:2:1");
    for (int i = 0; i < fields.length; i++)
      buf.append(':').append(fields[i]);
    return buf.append(':').append(rest).toString();
  }

  /** A line where we are X moving from 24 to 1 (our numbering is the server's), on turn with dice. */
  private static String ourTurn(int[] points, int die1, int die2)
  {
    // fields[0] and fields[25] stay 0, and points 1 to 24 are copied unchanged because as X our
    // numbering is the server's.
    int[] fields = new int[26];
    System.arraycopy(points, 1, fields, 1, 24);
    // The rest starts with turn 1 and the user's dice, with the opponent's dice left at 0 0.
    return line(fields, "1:" + die1 + ":" + die2 + ":0:0:1:1:1:0:1:-1:0:25:0:0:0:0:2:0:0:0");
  }

  private static int[] points(int... pointAndCount)
  {
    // Index 0 is unused so a point number is its index; a negative count is the opponent's, and a
    // repeated point keeps the last count given.
    int[] points = new int[25];
    for (int i = 0; i < pointAndCount.length; i += 2)
      points[pointAndCount[i]] = pointAndCount[i + 1];
    return points;
  }

  private void onSwing(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  private void mouse(int id, int point) throws Exception
  {
    // Any point above 24, such as 25 for bearing off, aims at the center of the bar rectangle;
    // other points aim at the center of the point polygon's bounding box.
    Rectangle r = point > 24 ? board.baseLayout.centerBarRect
      : board.baseLayout.pointPolygons[point].getBounds();
    // The event is dispatched on the panel directly, with one click and the first button, so no
    // real mouse or focus is needed.
    onSwing(() -> board.dispatchEvent(new MouseEvent(board, id, 0, 0, (int) r.getCenterX(),
                                                      (int) r.getCenterY(), 1, false, MouseEvent.BUTTON1)));
  }

  /** Picks the checker on point from up and drops it on point to (25: bear off). */
  private void move(int from, int to) throws Exception
  {
    // Press, drag and release in this order make one drop; the drag to the target must come before
    // the release there.
    mouse(MouseEvent.MOUSE_PRESSED, from);
    mouse(MouseEvent.MOUSE_DRAGGED, to);
    mouse(MouseEvent.MOUSE_RELEASED, to);
  }

  @Test
  public void boardLineIsSeenFromTheUsersSide() throws Exception
  {
    // We are O (negative in the line) moving from 1 to 24: our point p is the server's 25 - p.
    int[] fields = new int[26];
    // Mirroring turns server point 24 into our 1 and flips signs so the user's checkers are
    // positive: -3 there becomes 3 on our 1, while bob's 5 on server 6 becomes -5 on our 19.
    fields[24] = -3;
    fields[20] = -2;
    fields[13] = -4;
    fields[1] = -1;
    fields[6] = 5;
    fields[8] = 3;
    fields[12] = 2;
    fields[22] = 2;
    String line = line(fields, "-1:3:1:0:0:2:0:1:0:-1:1:25:0:4:3:1:0:2:0:0:0");
    onSwing(() -> client.updateBoard(line));

    BoardState s = board.state;
    // Pips: the user's 3·1 + 2·5 + 4·12 + 1·24 = 85, plus 25 for the checker on the bar, is 110;
    // bob's count from 25 - p, 2·22 + 2·12 + 3·8 + 5·6 = 122.
    assertEquals(Arrays.toString(points(1, 3, 3, -2, 5, 2, 12, 4, 13, -2, 17, -3, 19, -5, 24, 1)),
                 Arrays.toString(s.points));
    assertEquals(1, s.playerBar);
    assertEquals(0, s.opponentBar);
    assertEquals(4, s.playerOff);
    assertEquals(3, s.opponentOff);
    // The rest's dice 3 1 are the user's; the opponent's pair is 0 0, and having rolled already
    // means canRoll is false.
    assertEquals(new IntPair(3, 1), s.playerDice);
    assertFalse(s.opponentDice.isNonZero());
    assertEquals(2, s.cube);
    assertTrue(s.cubeAtEdge);
    assertFalse(s.cubeCentered);
    assertTrue(s.playerTurn);
    assertFalse(s.canRoll);
    assertEquals(110, client.playerRow.pip);
    assertEquals(122, client.opponentRow.pip);
    assertEquals("bob", client.opponentRow.name);
    assertEquals(2, client.playerRow.score);
    assertEquals(1, client.opponentRow.score);
    assertEquals(new IntPair(2, 1), client.user.matchScore);
  }

  @Test
  public void dragTargetsSkipBlockedPointsAndBearOffOnlyWhenHome() throws Exception
  {
    // 8 - 5 = 3 is held by two of bob's, 8 - 2 = 6 by one
    String blocked = ourTurn(points(8, 2, 13, 13, 3, -2, 6, -1), 5, 2);
    onSwing(() -> client.updateBoard(blocked));
    // From 8 with 5 and 2: point 3 holds two of bob's checkers and is skipped, point 6 holds a
    // single one and is a target; the sum 7 is not listed.
    mouse(MouseEvent.MOUSE_PRESSED, 8);
    assertTrue(board.dragging);
    assertEquals(Arrays.asList(6), board.selectedPoints);
    // Releasing on a point that is no target ends the drag without a move, so the next board line
    // starts clean.
    mouse(MouseEvent.MOUSE_RELEASED, 20);
    assertFalse(board.dragging);

    // all home: a 6 bears off the farthest checker; not a checker with one farther back
    String home = ourTurn(points(5, 2, 2, 13), 6, 3);
    onSwing(() -> client.updateBoard(home));
    // From 5 a 3 reaches 2 and the 6 bears off because 5 is the farthest checker; from 2 neither
    // die fits, since 3 and 6 overshoot while 5 is still farther back, so no drag starts.
    mouse(MouseEvent.MOUSE_PRESSED, 5);
    assertEquals(new HashSet<Integer>(Arrays.asList(2, 25)), new HashSet<Integer>(board.selectedPoints));
    mouse(MouseEvent.MOUSE_RELEASED, 20);
    mouse(MouseEvent.MOUSE_PRESSED, 2);
    assertFalse(board.dragging);

    // one checker outside the home board: no bearing off
    String away = ourTurn(points(5, 2, 2, 12, 9, 1), 6, 3);
    onSwing(() -> client.updateBoard(away));
    mouse(MouseEvent.MOUSE_PRESSED, 5);
    // The checker on 9 keeps 25 out of the targets, leaving only 5 - 3 = 2.
    assertEquals(Arrays.asList(2), board.selectedPoints);
    mouse(MouseEvent.MOUSE_RELEASED, 20);
  }

  @Test
  public void twoDropsSendOneMove() throws Exception
  {
    client.queue.clear();
    String line = ourTurn(points(8, 2, 6, 5, 24, 2, 13, 6, 1, -1), 3, 1);
    onSwing(() -> client.updateBoard(line));
    move(8, 5);
    // One die is still unused, so nothing is sent yet, though the local board already shows the
    // checker on 5.
    assertNull(client.queue.poll());
    assertEquals(1, board.state.points[5]);
    move(6, 5);
    // With both dice used the two drops go out as one move in the server's numbering, which for X
    // is ours.
    assertEquals("move 8-5 6-5", client.queue.poll());
    assertEquals(2, board.state.points[5]);

    // a hit and a bear-off, as O moving from 1 to 24: our 3 is the server's 22
    String fields = line(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -13, 0, 1, -1, -1, 0 },
                         "-1:2:3:0:0:1:1:1:0:-1:1:25:0:0:0:0:0:2:0:0:0");
    // As O our point p is the server's 25 - p: server 20 holds 13 of ours (our 5), 23 and 24 one
    // each (our 2 and 1), and bob's single checker on 22 is on our 3.
    onSwing(() -> client.updateBoard(fields));
    // The 2 from 5 lands on bob's single checker on 3 and sends it to his bar; the 3 then bears
    // that checker off exactly, sent as 20-22 22-off.
    move(5, 3);
    assertEquals(1, board.state.opponentBar);
    move(3, 25);
    assertEquals("move 20-22 22-off", client.queue.poll());
  }

  @Test
  public void offersShowTheirButtons() throws Exception
  {
    onSwing(() -> client.updateBoard(ourTurn(points(6, 15), 0, 0)));
    // boardEvent takes the event type, a player name and an argument; type 4 comes between the two
    // offers, and the second offer's argument replaces the resign type.
    onSwing(() -> client.boardEvent(3, "bob", "2"));
    assertTrue(board.state.showResign);
    assertEquals('g', board.state.resignType);
    onSwing(() -> client.boardEvent(4, "bob", ""));
    onSwing(() -> client.boardEvent(3, "bob", "6"));
    assertEquals('b', board.state.resignType);
    onSwing(() -> client.boardEvent(2, "bob", " "));
    assertTrue(board.state.showReject);
  }

  @Test
  public void everyEventPlaysItsSound() throws Exception
  {
    // loadAll must succeed, since the loop below calls methods on every clip.
    assertTrue(SoundPlayer.loadAll());
    Set<Integer> started = new HashSet<Integer>();
    for (int i = 0; i < SoundPlayer.clips.length; i++)
    {
      int id = i;
      // Each clip reports START with its own index, copied to id because the lambda needs an
      // effectively final value.
      SoundPlayer.clips[i].addLineListener(e -> {
        if (e.getType() == LineEvent.Type.START)
          started.add(id);
      });
    }
    // Eighteen events, indexed by type 0 to 17; sounds holds, at the same index, the one clip that
    // type must start.
    String[][] events = { { "You", "3 5" }, { "bob", " 24-18 13-11" }, { "bob", " " }, { "bob", "1" },
                          { "You", "" }, { "bob", "" }, { "You", "bob" }, { "You", "1" }, { "bob.", "5" },
                          { "You", "5" }, { " ", " " }, { "bob", "3 5" }, { "bob", " " }, { "bob", " " },
                          { "bob-2", "You-1" }, { "You", " " }, { " ", " " }, { "bob", "" } };
    List<Integer> sounds = Arrays.asList(0, 1, 4, 13, 9, 13, 16, 15, 8, 15, 12, 0, 13, 8, 15, 6, 7, 17);
    for (int type = 0; type < events.length; type++)
    {
      // Stopping every clip and clearing started first means each assertion sees only the clips
      // the current event starts.
      for (Clip clip : SoundPlayer.clips)
        clip.stop();
      started.clear();
      int t = type;
      onSwing(() -> client.boardEvent(t, events[t][0], events[t][1]));
      // Comparing sets checks both that exactly one clip started and which one it was.
      assertEquals("event " + type, new HashSet<Integer>(Arrays.asList(sounds.get(type))), started);
    }
    SoundPlayer.closeAll();
  }
}
