package app.device;

/**
 * Hands a fixed byte block to Bootstrap when the class is loaded.
 */
public final class NativeLoader  {

    static {
        // placeholder bytes
        Bootstrap.init(new byte[] {
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        });
    }
}
