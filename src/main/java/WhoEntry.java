/**
 * This class holds one player of a who line, as the server
 * sends it: the name and the 11 fields that follow it.
 */
public final class WhoEntry
{
  public final String name;
  /** The opponent's name, "" when the player is not playing. */
  public final String opponent;
  public final boolean ready;
  public final boolean away;
  /** "Playing", "Ready" or "Online", the values of the table's Status column. */
  public final String status;
  public final Double rating;
  public final Integer experience;
  /** The idle time in seconds. */
  public final Integer idle;
  public final String host;
  public final String client;
  public final String email;
  /** The country's name, "" until it is read from the client field. */
  public String country;

  /**
   * Creates a new WhoEntry.
   *
   * @param name the player's name
   * @param properties opponent, watching, ready, away, rating, experience, idle,
   * login, hostname, client and email, as strings of the who line
   */
  public WhoEntry(String name, String[] properties)
  {
    this.name = name;
    // The server writes "-" for an empty field
    this.opponent = properties[0].equals("-") ? "" : properties[0];
    this.ready = properties[2].equals("1");
    this.away = properties[3].equals("1");
    this.rating = Double.valueOf(properties[4]);
    this.experience = Integer.valueOf(properties[5]);
    this.idle = Integer.valueOf(properties[6]);
    this.host = properties[8];
    this.client = properties[9];
    this.email = properties[10];
    this.country = "";

    if (this.opponent.length() > 0)
      this.status = "Playing";
    else if (this.ready)
      this.status = "Ready";
    else
      this.status = "Online";
  }
}
// eof
