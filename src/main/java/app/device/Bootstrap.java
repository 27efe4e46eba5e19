package app.device;

/** Place of the library's native start-up, which is not in this tree; it does nothing. */
public abstract class Bootstrap {
    public static void init(final byte[] data) {
    }
}
