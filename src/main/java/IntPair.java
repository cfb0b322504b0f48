/**
 * This class represents a pair of integers plus some
 * utility methods. In backgammon applications there
 * exist so many dice, cube and score values that there
 * must be a more general class to represent them.
 */
public final class IntPair implements Cloneable
{
  /**
   * Shared by every pair made with the no-argument constructor. It is never written, because every
   * change goes through swap, which returns early on equal values such as 0 and 0.
   */
  private static final int[] ZEROS = {0,0};
  private int[] values;

  /**
   * Creates a IntPair with both values set to 0.
   */
  public IntPair()
  {
    this.values = ZEROS;
  }

  /**
   * Creates a IntPair with both values set as specified.
   * @param d1 the first value
   * @param d2 the second value
   */
  public IntPair(int d1,int d2)
  {
    this.values = new int[]{d1,
                            d2};
  }

  /**
   * Sorts this IntPair in descending order, i.e. the higher value comes first.
   */
  public final void sortDescending()
  {
    // Leaves the larger value first: (2,5) becomes (5,2), and (5,2) stays as is.
    if (values[0]>values[1])
      return;
    swap();
  }

  /**
   * Swaps the two values in this pair
   */
  public final void swapValues()
  {
    swap();
  }

  /**
   * @return the first value
   */
  public final int first()
  {
    return values [0];
  }

  /**
   * @return the second value
   */
  public final int second()
  {
    return values [1];
  }

  /**
   * Returns the smaller value of this pair
   */
  public final int min()
  {
    return Math.min (values[0],values[1]);
  }

  /**
   * Returns the larger value of this pair
   */
  public final int max()
  {
    return Math.max (values[0],values[1]);
  }

  /**
   * No zero elements ?
   * @return true if both elements are != 0
   */
  public final boolean isNonZero()
  {
    if (values [0] == 0 || values [1] == 0)
      return false;
    return true;
  }

  /**
   * Swaps the two values in this pair
   */
  private final void swap()
  {
    // Equal values need no swap, which also keeps the shared ZEROS array unmodified.
    if (values[0]==values[1])
      return;

    int tmp=values[0];
    values[0]=values[1];
    values[1]=tmp;
  }

  /**
   * Creates a new IntPair with new ints, i.e.
   * this classes instance can be modified
   * without affecting the original.
   */
  public final Object clone()
  {
    // The copy gets its own array, so swapping it leaves this pair unchanged.
    return new IntPair(values[0],values[1]);

  }

  /**
   * Checks this pair against another one for equality
   */
  public final boolean equals(Object o)
  {
    if (!(o instanceof IntPair))
      return false;

    IntPair other = (IntPair)o;

    if (this.values[0]==other.values[0] && this.values[1]==other.values[1])
      return true;

    return false;
  }

  /**
   * Builds a hashcode out of this both ints
   */
  public final int hashCode()
  {
    // Equal pairs get equal codes, e.g. (6,5) gives 48 | 5 = 53. Different pairs can collide:
    // (0,8) and (1,0) both give 8.
    return (values[0]<<3 | values[1]);
  }
}
// eof
