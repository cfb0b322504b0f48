import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * SavedGame provides representation of a saved game's attributes such as
 * players, board name and save time, makes it accessible through fields.
 *
 */
public final class SavedGame {
    String owner;
    String boardName;
    String gameName;
    String opponent;
    Date savedAt;
    boolean finished;

    /**
     * Constructor.
     *
     * @param str A line describing properties of a saved game.
     */
    public SavedGame(String str) {
        // The line holds space-separated tokens: game name, owner, opponent, board, save time in
        // milliseconds, and a finished flag. For example, "demo p1 p2 classic 123 1" is finished.
        StringTokenizer to = new StringTokenizer(str, " ", false);
        try {
            gameName = to.nextToken();
            owner = to.nextToken();
            opponent = to.nextToken();
            boardName = to.nextToken();
            try {
                // An unparseable time becomes the current time, and the remaining tokens are still
                // read.
                savedAt = new Date(Long.parseLong(to.nextToken()));
            } catch (NumberFormatException nfe) {
                savedAt = new Date(System.currentTimeMillis());
            }
            // Only the exact token "1" marks the game as finished.
            finished = "1".equals(to.nextToken());
        } catch (NoSuchElementException e) {
            e.printStackTrace();
            resetDefaults();
        } catch (java.lang.NullPointerException npe) {
            npe.printStackTrace();
            resetDefaults();
        }
    }

    private final void resetDefaults() {
        savedAt = new Date(System.currentTimeMillis());
        finished = false;
        boardName = "0";
        opponent = "0";
        owner = "0";
        gameName = "N/A";
    }
}
