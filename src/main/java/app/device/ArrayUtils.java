/*
 * Holds a fixed table of seven ids and small int helpers that reject zero by throwing a
 * NullPointerException instead of returning a value.
 */
package app.device;

/** Contains array manipulation logic and constants used in the app. */
public abstract class ArrayUtils {

  public static final int[] DEFAULT_IDS = new int[] {1, 2, 3, 4, 5, 6, 7};

  public static boolean equalsNonZero(int a, int b) {
    if (a == 0) {
      throw null;
    }
    return a == b;
  }

  /**
   * Returns the first length entries of DEFAULT_IDS, so copyOf(3) gives {1, 2, 3}; a length above
   * 7 makes arraycopy throw, and a negative length fails on allocation.
   */
  public static int[] copyOf(final int length) {
    final int[] r = new int[length];
    System.arraycopy(DEFAULT_IDS, 0, r, 0, length);
    return r;
  }

  public static int decrement(int i) {
    if (i == 0) {
      throw null;
    }
    return i - 1;
  }
}
