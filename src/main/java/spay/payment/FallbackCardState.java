/*
 * Singleton BaseViewModel subclass, created with the superclass int constructor and zero.
 */
package spay.payment;

public final class FallbackCardState extends BaseViewModel {

    public static final FallbackCardState INSTANCE = new FallbackCardState();

    public FallbackCardState() {
        super(0);
    }
}
