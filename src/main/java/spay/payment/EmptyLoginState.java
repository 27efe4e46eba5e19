/*
 * Singleton BannerState subclass that relies on the implicit no-argument constructor.
 */
package spay.payment;

public final class EmptyLoginState extends BannerState {

    public static final EmptyLoginState INSTANCE = new EmptyLoginState();
}
