/*
 * Shared singleton EmptyResultState that adds no fields or methods.
 */
package spay.payment;

public final class EmptyResultState extends ResultState {
    public static final EmptyResultState INSTANCE = new EmptyResultState();

    public EmptyResultState() {
        super(0);
    }
}
