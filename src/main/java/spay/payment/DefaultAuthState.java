/*
 * Singleton BaseViewModel subclass, created through the superclass int constructor with zero.
 */
package spay.payment;

public final class DefaultAuthState extends BaseViewModel {

    public static final DefaultAuthState INSTANCE = new DefaultAuthState();

    public DefaultAuthState() {
        super(0);
    }
}
