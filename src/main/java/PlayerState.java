/**
 * This class holds the state of a player for the game
 * window.
 */
public class PlayerState
{
  /** The name of the player. */
  public String name;

  /**
   * The first count of a player in a match.
   */
  public int firstCount;

  /**
   * The second count of a player in a match.
   */
  public int secondCount;

  /**
   * Indicates if the players column should be highlighted.
   */
  public boolean highlighted;

  /**
   * Indicates if the players column should be active
   */
  public boolean active;

  /**
   * The pip count of the player.
   */
  public int pip;

  /**
   * The score of the player.
   */
  public int score;

  /** The match score, own points first, kept from the board lines. */
  public IntPair matchScore = new IntPair();

  /** The rating of the player. */
  public double rating;

  /** The experience of the player. */
  public int experience;

  /** The dice of the player. */
  public IntPair dice = new IntPair();

  /**
   * Sets the name of the player of this row.
   *
   * @param p the player's name
   */
  public void setName(String p)
  {
    // ScoreRow overrides these setters to update its labels as well. pip has no setter here and is
    // written directly.
    this.name = p;
  }

  /**
   * Set whether the players column should be highlighted.
   *
   * @param b whether the players column should be highlighted
   */
  public void setHighlighted(boolean b)
  {
    this.highlighted = b;
  }

   /**
    * Set the score of the player.
    *
    * @param s the score
    */
  public void setScore(int s)
  {
    this.score = s;
  }
}
// eof
