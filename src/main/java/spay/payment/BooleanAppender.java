/*
 * Appends the boolean and a closing character to the caller's builder, mutating it, and returns
 * the whole accumulated string.
 */
package spay.payment;

public abstract class BooleanAppender {
    public static String appendBoolean(StringBuilder format, boolean bl, char end) {
        format.append(bl);
        format.append(end);
        return format.toString();
    }
}
