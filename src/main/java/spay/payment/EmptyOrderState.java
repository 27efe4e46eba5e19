/*
 * Shared singleton EmptyOrderState that adds no fields or methods.
 */
package spay.payment;

public final class EmptyOrderState extends OrderState {
    public static final EmptyOrderState INSTANCE = new EmptyOrderState();

    public EmptyOrderState() {
        super(0);
    }
}
