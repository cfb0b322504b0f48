/**
 * The team of a player, written as the first character of the who
 * client field: the character 60 + index.
 */
public enum Team
{
  NONE("None"), RED("Red"), GREEN("Green"), BLUE("Blue");

  private final String name;

  Team(String name)
  {
    this.name = name;
  }

  /** @return 0 to 3 */
  public final int index()
  {
    return ordinal();
  }

  /** @return the name shown in the player table */
  public final String getName()
  {
    return name;
  }

  /**
   * @param c a character from 60 to 63
   * @return the team written as c
   */
  public static Team fromChar(char c)
  {
    return values()[c - 60];
  }

  public final String toString()
  {
    return String.valueOf((char) (60 + index()));
  }
}

// eof
