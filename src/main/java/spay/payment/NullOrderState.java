/*
 * Singleton ErrorState subclass, created once with zero and reused through INSTANCE.
 */
package spay.payment;

public final class NullOrderState extends ErrorState {

    public static final NullOrderState INSTANCE = new NullOrderState();

    public NullOrderState() {
        super(0);
    }
}
