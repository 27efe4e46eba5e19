/*
 * Singleton AbstractDefaultState subclass, shared through INSTANCE and constructed with a zero
 * argument.
 */
package spay.payment;

public final class DefaultOtpState extends AbstractDefaultState {

    public static final DefaultOtpState INSTANCE = new DefaultOtpState();

    public DefaultOtpState() {
        super(0);
    }
}
