/*
 * Shared singleton EmptyInputState that adds no fields or methods.
 */
package spay.payment;

public final class EmptyInputState extends InputState {
    public static final EmptyInputState INSTANCE = new EmptyInputState();

    public EmptyInputState() {
        super(0);
    }
}
