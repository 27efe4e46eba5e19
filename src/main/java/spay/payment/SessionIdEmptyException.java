/*
 * IllegalArgumentException with the fixed message "SessionId data is empty"; throwing INSTANCE
 * reuses one object every time.
 */
package spay.payment;

public final class SessionIdEmptyException extends IllegalArgumentException {

    public static final SessionIdEmptyException INSTANCE = new SessionIdEmptyException();

    public SessionIdEmptyException() {
        super("SessionId data is empty");
    }
}
