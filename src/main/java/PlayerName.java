/**
 * This class describes a FIBS player name.
 */
public final class PlayerName
{
  /**
   * The who line has a fixed layout of 20 characters: index 0 is the team, 1 to 2 the country
   * code, 3 to 18 the name field padded with '_', and 19 the level. The parse methods and toString
   * follow this layout.
   */
  public final Team team;
  public final Level level;

  public final String code;
  public final String firstName;
  public final String lastName;

  /**
   * Creates a new PlayerName with all
   * attributes as null
   */
  public PlayerName()
  {
    this(null,
         null,
         null,
         null,
         null);
  }

  /**
   * Creates a new PlayerName from it's String representation.
   * This String rep must represent the Name as it is send by
   * the FibsServer in the who\who command.
   *
   * @param prs the FIBS player String representation
   */
  public PlayerName(String prs)
  {
    // Each part is parsed on its own, and any part that cannot be read falls back to its default.
    // A null or short string therefore still yields a name.
    this(parseFirstName(prs),
         parseLastName(prs),
         parseCode(prs),
         parseTeam(prs),
         parseLevel(prs));
  }

  /**
   * Creates a new PlayerName with all
   * attributes given.
   * Parameters may be null.
   *
   * @param t the team enum
   * @param code the two character country code
   * @param fn the first name of this player
   * @param ln the last name of this player
   */
  public PlayerName(String fn,
                    String ln,
                    String code,
                    Team t)
  {
    // This constructor defaults the level to NORMAL, whereas a null level passed to the private
    // constructor becomes UNKNOWN.
    this (fn, ln, code, t, Level.NORMAL);
  }

  /**
   * Creates a new PlayerName with all
   * attributes given.
   * Parameters may be null.
   *
   * @param t the team enum
   * @param l the level enum
   * @param code the two character country code
   * @param fn the first name of this player
   * @param ln the last name of this player
   */
  private PlayerName(String fn,
                     String ln,
                     String code,
                     Team t,
                     Level l)
  {
    this.firstName = (fn == null ? "" : fn);
    this.lastName = (ln == null ? "" : ln);

    this.team = (t == null ? Team.NONE : t);
    this.level = (l == null ? Level.UNKNOWN : l);

    // A non-null code must have at least two characters, and longer ones are cut to the first two.
    if (code == null)
      this.code = "NT";
    else
      if (code.length() == 2)
        this.code = code;
      else
        this.code = code.substring(0,2);
  }

  private static Team parseTeam(String pn)
  {
    try
    {
      return Team.fromChar(pn.charAt(0));
    } catch (Exception e)
    {
      return Team.NONE;
    }
  }

  private static Level parseLevel(String pn)
  {
    try
    {
      return Level.fromChar(pn.charAt(19));
    } catch (Exception e)
    {
      return Level.UNKNOWN;
    }
  }

  private static String parseCode(String pn)
  {
    try
    {
      // A blank or one-letter code fails the second substring and gives "NT"; for example, " X"
      // trims to "X".
      return pn.substring(1,3).trim().substring(0,2);
    } catch (Exception e)
    {
      return "NT";
    }
  }

  private static String parseFirstName(String pn)
  {
    try
    {
      // A name field that starts with '_' has no first name.
      if (pn.charAt(3)=='_')
        return "";

      for (int i=3;i<=19;i++)
      {
        char c =  pn.charAt(i);
        // '_' sorts above 'A', so it is tested on its own, while digits and spaces fall below 'A'.
        // A first name that fills the field ends at the level symbol at 19, which is below 'A'.
        if (c<'A' || c == '_')
        {
          return pn.substring(3, i).trim();
        }
      }
    // really won't check but trust !
    } catch (Exception e)
    {
    }
    return "";
  }

  private static String parseLastName(String pn)
  {
    try
    {
      int i = 3;
      
      if (pn.charAt(i) == '_')
        return "";
      
      // Unlike the first-name scan, '_' does not end this one.
      for (i = 3; i <=18; i++)
      {
        char c = pn.charAt(i);
        if (c < 'A')
        {
          break;
        }
      }
      if ((i <= 18) && (pn.charAt(i) != '_')) {
        StringBuffer s;

        int j;

      for (j = i; pn.charAt(j) != '_' && j <= 18; j++);
        String last = pn.substring(i, j);

        // The first character is shifted up by 30, the reverse of encodeInitial.
        if ("".equals(last))
          s = new StringBuffer("");
        else
          s = new StringBuffer(last.length()).append((char) (last.charAt(0) + 30)).append(last.substring(1));

        return s.toString().trim();
      }
    } catch (Exception e)
    {
    }
    // really won't check but trust !

    return "";
  }

  /**
   * Returns the String representation of this
   * PlayerName, that would be received from the
   * Server in a who\who command.
   */
  public final String toString()
  {
    try
    {
      // Builds the 20-character layout: team character, two-letter code, padded name and level
      // symbol.
      StringBuffer retval = new StringBuffer().append((char)(60+this.team.index())).append(this.code.substring(0,2));

      // When both names are empty, the length test below holds and the name field is all '_'. The
      // initial-only branches are reached only with both names non-empty, so charAt(0) always has
      // a character.
      if ("".equals(lastName) && !"".equals(firstName))
      {
        retval.append(padTo16(firstName));
      }
      else if (!"".equals(lastName) && "".equals(firstName))
      {
        retval.append(padTo16(encodeInitial(lastName)));
      }
        // can write both full ??
      else if (firstName.length() + lastName.length() <= 16)
      {
        // write all names completely here
        retval.append(padTo16(firstName+encodeInitial(lastName)));
      }
        // can show first initial and full last name ??
       else if (lastName.length() + 1 <= 16)
       {
         retval.append(padTo16(""+firstName.charAt(0)+encodeInitial(lastName)));
       }
         // can show full first name and last initial ??
       else if (firstName.length() + 1 <= 16)
       {
         retval.append(padTo16(firstName+encodeInitial(""+lastName.charAt(0))));
       }
         // can show both first initials ??
       else
       {
         retval.append(padTo16(""+firstName.charAt(0)+encodeInitial(""+lastName.charAt(0))));
       }

      retval.append(this.level.symbol());

      return retval.toString();

    } catch (Exception e)
    {
      e.printStackTrace();
    }
    // Any failure gives this fixed 20-character placeholder.
    return "?NT________________!";
  }

  /**
   * Returns the string padded with underscores or cut
   * to exactly 16 characters.
   *
   * @param s the string to pad
   * @return the padded name
   */
  private static final String padTo16(String s)
  {
    // For example, "Bob" becomes "Bob" followed by 13 underscores, and a 20-character name keeps
    // its first 16.
    final int slength;

    // shortcut for empty names
    if ((slength=s.length())==0)
      return "________________";

    if (slength < 16)
    {
      final StringBuffer b = new StringBuffer(s);
      while (b.length() < 16)
        b.append('_');
      return b.toString();
    }
    else if (slength > 16)
      return s.substring(0,16);
    else if (slength == 16)
      return s;
    return "________________";
  }

  private static String encodeInitial(String s)
  {
    if ("".equals(s))
      return "";

    return new StringBuffer(s.length()).append((char)(s.charAt(0) - 30)).append(s.substring(1)).toString();
  }
}
// eof
