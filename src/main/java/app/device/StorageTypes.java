/*
 * Maps the two storage type codes to readable names for log output.
 */
package app.device;

/** Storage types for easy debugging. */
public abstract class StorageTypes {

  static final int GLOBAL_RAM = 1;

  public static final int GLOBAL_SHARED_PREFERENCES = 2;

  public static String nameOf(final int storageType) {
    switch (storageType) {
      case GLOBAL_RAM:
        return "GLOBAL_RAM";
      case GLOBAL_SHARED_PREFERENCES:
        return "GLOBAL_SHARED_PREFERENCES";
      default:
        // Unknown codes yield the text "null", not a null reference, so callers can concatenate it
        // safely.
        return "null";
    }
  }
}
