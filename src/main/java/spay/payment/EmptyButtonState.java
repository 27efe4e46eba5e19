/*
 * Shared singleton EmptyButtonState that adds no fields or methods.
 */
package spay.payment;

public final class EmptyButtonState extends ButtonState {
    public static final EmptyButtonState INSTANCE = new EmptyButtonState();

    public EmptyButtonState() {
        super(0);
    }
}
