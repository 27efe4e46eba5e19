/*
 * Shared singleton DefaultButtonState that adds no fields or methods.
 */
package spay.payment;

public final class DefaultButtonState extends ButtonState {
    public static final DefaultButtonState INSTANCE = new DefaultButtonState();

    public DefaultButtonState() {
        super(0);
    }
}
