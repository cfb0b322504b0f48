/**
 * Updates a player's state from the fields of a who line.
 */
public final class PlayerUpdater
{
  /**
   * Sets the user's rating and experience.
   *
   * @param user the player to update
   * @param rating the rating as sent by the server, e.g. "1523.45"
   * @param experience the experience as sent by the server, e.g. "312"
   */
  public static void update(PlayerState user, String rating, String experience)
  {
    user.rating = Double.parseDouble(rating);
    user.experience = Integer.parseInt(experience);
  }
}

// eof
