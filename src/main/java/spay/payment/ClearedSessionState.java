/*
 * Singleton ErrorState instance created through the superclass int constructor with zero.
 */
package spay.payment;

public final class ClearedSessionState extends ErrorState {

    public static final ClearedSessionState INSTANCE = new ClearedSessionState();

    public ClearedSessionState() {
        super(0);
    }
}
