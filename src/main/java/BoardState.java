import java.util.StringTokenizer;

/**
 * The position on the board as the user sees it: own checkers are positive and move from
 * point 24 to point 1, so the own home board is points 1 to 6; the opponent's checkers are
 * negative.
 */
public final class BoardState implements Cloneable {
    /** Names and scores of both players; the player is "You" when the user plays. */
    public String playerName = "", opponentName = "";
    public int playerScore, opponentScore;

    /** Checkers on points 1..24; entry 0 is unused. */
    public int[] points = new int[25];

    /** Checkers on the bar and borne off. */
    public int playerBar, opponentBar, playerOff, opponentOff;

    public IntPair playerDice = new IntPair(), opponentDice = new IntPair();

    /** The value of the doubling cube. */
    public int cube = 1;

    /** The opponent owns the cube. */
    public boolean cubeAtEdge;

    /** The player may double. */
    public boolean cubeCentered;

    /** The opponent has doubled: the player may reject. */
    public boolean showReject;

    /** The opponent offers to resign; resignType is 'n', 'g' or 'b'. */
    public boolean showResign;
    public char resignType;

    /** The player is on turn and has not rolled yet. */
    public boolean canRoll;

    public boolean playerTurn, opponentTurn;

    /**
     * The server's direction of the player: -1 when its point numbers are ours, 1 when they run
     * the other way (server point = 25 - our point).
     */
    public int direction = -1;

    /**
     * Creates an empty board.
     */
    public BoardState() {
    }

    /**
     * Creates the state of a CLIP board line (53 fields separated by ':').
     *
     * @param line the board line
     * @throws IllegalArgumentException if the line has too few fields or a field is no number
     */
    public BoardState(String line) {
        StringTokenizer tokens = new StringTokenizer(line, ":");
        if (tokens.countTokens() < 53)
            throw new IllegalArgumentException("not a board line: " + line);
        String[] f = new String[53];
        for (int i = 0; i < 53; i++)
            f[i] = tokens.nextToken();

        playerName = f[1];
        opponentName = f[2];
        playerScore = Integer.parseInt(f[4]);
        opponentScore = Integer.parseInt(f[5]);

        // The board fields count X's checkers positive; colour is 1 when the player is X.
        int colour = Integer.parseInt(f[41]);
        direction = Integer.parseInt(f[42]);
        for (int p = 1; p < 25; p++)
            points[p] = Integer.parseInt(f[6 + (direction < 0 ? p : 25 - p)]) * colour;

        int turn = Integer.parseInt(f[32]);
        playerTurn = turn != 0 && turn == colour;
        opponentTurn = turn != 0 && turn != colour;
        playerDice = new IntPair(Integer.parseInt(f[33]), Integer.parseInt(f[34]));
        opponentDice = new IntPair(Integer.parseInt(f[35]), Integer.parseInt(f[36]));
        cube = Integer.parseInt(f[37]);
        cubeCentered = f[38].equals("1");
        cubeAtEdge = !cubeCentered && f[39].equals("1");
        showReject = !f[40].equals("0");
        playerOff = Integer.parseInt(f[45]);
        opponentOff = Integer.parseInt(f[46]);
        playerBar = Integer.parseInt(f[47]);
        opponentBar = Integer.parseInt(f[48]);
        canRoll = playerTurn && !playerDice.isNonZero() && !showReject;
    }

    /**
     * @return the pips the player needs to bear off all checkers
     */
    public int playerPip() {
        int pip = 25 * playerBar;
        for (int p = 1; p < 25; p++)
            if (points[p] > 0)
                pip += points[p] * p;
        return pip;
    }

    /**
     * @return the pips the opponent needs to bear off all checkers
     */
    public int opponentPip() {
        int pip = 25 * opponentBar;
        for (int p = 1; p < 25; p++)
            if (points[p] < 0)
                pip -= points[p] * (25 - p);
        return pip;
    }

    /**
     * @return a copy that can be changed without changing this state
     */
    public BoardState copy() {
        try {
            BoardState s = (BoardState) super.clone();
            s.points = points.clone();
            return s;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
