/*
 * Shared BaseError singleton, built through the superclass int constructor with zero.
 */
package spay.payment;

public final class CancelledState extends BaseError {

    public static final CancelledState INSTANCE = new CancelledState();

    public CancelledState() {
        super(0);
    }
}
