import javax.swing.ImageIcon;

/**
 * The level of a player, written as the last character (index 19)
 * of the who client field.
 */
public enum Level
{
  NORMAL('.', 42), UNKNOWN('!', 53);

  private final char symbol;
  private final int icon;

  Level(char symbol, int icon)
  {
    this.symbol = symbol;
    this.icon = icon;
  }

  /** @return the character written at index 19 */
  public final char symbol()
  {
    return symbol;
  }

  /** @return the icon shown in the player table */
  public final ImageIcon getIcon()
  {
    return IconFactory.iconFor(icon);
  }

  /**
   * @param c a level symbol
   * @return the level written as c
   */
  public static Level fromChar(char c)
  {
    for (Level l : values())
      if (l.symbol == c)
        return l;
    throw new IllegalArgumentException("no level " + c);
  }
}

// eof
