import java.util.Locale;

/**
 * This class gives the names of the countries
 * for their two-letter codes.
 */
public final class CountryCodes
{
  /**
   * Returns the English name of the country of a two-letter code.
   *
   * @param code the ISO 3166 country code, e.g. "DE"
   * @return the country's name, or the code itself when it is unknown
   */
  public static String lookup(String code)
  {
    // Locale gives back the code itself for a code it does not know
    String country = new Locale("", code).getDisplayCountry(Locale.ENGLISH);
    return country.length() == 0 ? code : country;
  }
}
// eof
