import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel showing a board state. It turns presses on the board's buttons into commands and lets
 * the user drag the own checkers with the dice rolled; the moves are sent once the dice are used.
 */
public abstract class BasePanel extends JPanel {
    /** The bar as the point a checker comes from, and the centre bar as the bear-off target. */
    static final int BAR = 25;

    protected boolean flipped;
    protected BoardState state = new BoardState();
    protected BoardState previousState;
    protected BoardLayout baseLayout;

    /** The client the commands are sent to. */
    public FibsClient ui;

    /** A checker is being dragged; the next repaint covers the whole board; targets are shown. */
    protected boolean dragging, redrawAll, showTargets;

    /** The pointer at the last repaint and now. */
    protected int lastX, lastY, pointerX, pointerY;

    /** The points the dragged checker may be dropped on; above 24 is the centre bar. */
    protected List<Integer> selectedPoints = new ArrayList<Integer>();

    /** The state the moves not sent yet started from. */
    private BoardState turnStart;

    /** The last state this panel made; any other state starts the turn anew. */
    private BoardState ownState;

    /** The dice not used yet. */
    private List<Integer> unusedDice = new ArrayList<Integer>();

    /** The moves not sent yet, each " FROM-TO" in the server's numbering. */
    private StringBuffer moves = new StringBuffer();

    /** The state before the dragged checker was picked up, and its point. */
    private BoardState dragStart;
    private int dragFrom;

    public BasePanel(String boardType, boolean flipped) {
        this.flipped = flipped;
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                press(e.getX(), e.getY());
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragging) {
                    pointerX = e.getX();
                    pointerY = e.getY();
                    setState(state);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (dragging)
                    drop(e.getX(), e.getY());
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public abstract void releaseImages();

    public abstract void initialize();

    public abstract void setState(BoardState state);

    private void press(int x, int y) {
        if (ui == null || dragging)
            return;
        if (state != ownState) {
            // a new state from the server: a new turn, nothing moved yet
            turnStart = state;
            moves.setLength(0);
            unusedDice.clear();
            if (state.playerDice.isNonZero()) {
                int first = state.playerDice.first(), second = state.playerDice.second();
                unusedDice.add(first);
                unusedDice.add(second);
                if (first == second) {
                    unusedDice.add(first);
                    unusedDice.add(first);
                }
                Collections.sort(unusedDice);
            }
        }

        BoardLayout l = baseLayout;
        if (state.showReject && hit(l.rejectPos, l.buttonSize, x, y))
            ui.send("reject", true);
        else if (state.showResign && hit(l.resignPos, l.buttonSize, x, y))
            ui.send("accept", true);
        else if (state.cubeCentered && state.canRoll && !state.playerDice.isNonZero()
                && hit(l.rollDicePos, l.buttonSize, x, y))
            ui.send("roll", true);
        else if (state.cubeCentered && state.canRoll
                && hit(state.cube <= 1 ? l.cubeStart : l.cubeCenter, l.cubeSize, x, y))
            ui.send("double", true);
        else if (hit(l.undoPos, l.cubeSize, x, y)) {
            if (moves.length() > 0) {
                moves.setLength(0);
                ownState = null;
                setState(turnStart);
                ui.playSound(14);
            }
        } else if (state.playerTurn && !ui.watching) {
            int from = 0;
            if (state.playerBar > 0) {
                if (l.playerBarRect.contains(x, y))
                    from = BAR;
            } else {
                for (int p = 1; p < 25; p++)
                    if (state.points[p] > 0 && l.pointPolygons[p].getBounds().contains(x, y))
                        from = p;
            }
            List<Integer> targets = targets(state, from);
            if (from != 0 && !targets.isEmpty()) {
                // pick the checker up
                dragStart = state;
                dragFrom = from;
                BoardState lifted = state.copy();
                if (from == BAR)
                    lifted.playerBar--;
                else
                    lifted.points[from]--;
                selectedPoints = targets;
                dragging = showTargets = redrawAll = true;
                pointerX = lastX = x;
                pointerY = lastY = y;
                ownState = lifted;
                setState(lifted);
            }
        }
    }

    private void drop(int x, int y) {
        dragging = showTargets = false;
        int to = 0;
        for (int i = 0; i < selectedPoints.size(); i++) {
            int t = selectedPoints.get(i).intValue();
            if (t == BAR ? baseLayout.centerBarRect.contains(x, y)
                    : baseLayout.pointPolygons[t].getBounds().contains(x, y))
                to = t;
        }
        if (to == 0) {
            // put the checker back
            ownState = dragStart;
            setState(dragStart);
            return;
        }

        // the smallest die that makes the move: an exact die before a higher one when bearing off
        for (int i = 0; i < unusedDice.size(); i++) {
            if (target(dragStart, dragFrom, unusedDice.get(i).intValue()) == to) {
                unusedDice.remove(i);
                break;
            }
        }
        BoardState moved = dragStart.copy();
        if (dragFrom == BAR)
            moved.playerBar--;
        else
            moved.points[dragFrom]--;
        if (to == BAR)
            moved.playerOff++;
        else {
            if (moved.points[to] == -1) {
                moved.points[to] = 0;
                moved.opponentBar++;
            }
            moved.points[to]++;
        }
        moves.append(' ').append(dragFrom == BAR ? "bar" : serverPoint(dragFrom)).append('-')
                .append(to == BAR ? "off" : serverPoint(to));
        ownState = moved;
        setState(moved);

        // send the moves when no die is left that can be played
        boolean canMove = false;
        for (int p = 1; p <= BAR && !canMove; p++)
            canMove = !targets(moved, p).isEmpty();
        if (!canMove) {
            ui.send("move" + moves, true);
            moves.setLength(0);
        }
    }

    /**
     * @return the points the unused dice take a checker on point from to, BAR for bearing off
     */
    private List<Integer> targets(BoardState s, int from) {
        List<Integer> targets = new ArrayList<Integer>();
        if (from == BAR ? s.playerBar == 0 : from == 0 || s.playerBar > 0 || s.points[from] <= 0)
            return targets;
        for (int i = 0; i < unusedDice.size(); i++) {
            Integer to = Integer.valueOf(target(s, from, unusedDice.get(i).intValue()));
            if (to.intValue() != 0 && !targets.contains(to))
                targets.add(to);
        }
        return targets;
    }

    /**
     * @return the point a die takes a checker on point from to, BAR for bearing off, 0 when it
     * can't
     */
    private static int target(BoardState s, int from, int die) {
        int to = from - die;
        if (to > 0)
            return s.points[to] >= -1 ? to : 0;
        // Bearing off needs all checkers home; a higher die only moves the farthest one.
        if (s.playerBar > 0)
            return 0;
        for (int p = (to < 0 ? from + 1 : 7); p < 25; p++)
            if (s.points[p] > 0)
                return 0;
        return BAR;
    }

    private String serverPoint(int point) {
        return String.valueOf(dragStart.direction < 0 ? point : 25 - point);
    }

    private static boolean hit(Point position, Dimension size, int x, int y) {
        return new Rectangle(position, size).contains(x, y);
    }
}
