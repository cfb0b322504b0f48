/**
 * The block of lines the server sends for a whois command.
 */
public final class PlayerInfo
{
  /**
   * The block's lines: 0 the heading, 1 last login, 2 last logout or still logged in,
   * 3 any other line, 4 rating, 5 email.
   */
  public String[] lines = new String[6];
  public String name;
  public String lastLogout;
  public Double rating;
  /** Set by the email line, the last of the block. */
  public boolean complete;

  /**
   * @return the block's lines, one a line
   */
  public final String toString()
  {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < lines.length; i++)
    {
      if (lines[i] != null)
      {
        if (b.length() > 0)
          b.append('\n');
        b.append(lines[i]);
      }
    }
    return b.toString();
  }
}

// eof
