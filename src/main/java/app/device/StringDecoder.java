package app.device;

/**
 * Place of the library's string decoder, which is not in this tree. It decodes nothing: every
 * call gives "".
 */
public abstract class StringDecoder {
    public static String decode(final byte[] encoded) {
        return "";
    }
}
