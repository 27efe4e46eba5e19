/*
 * Shared singleton EmptyListState that adds no fields or methods.
 */
package spay.payment;

public final class EmptyListState extends ListState {
    public static final EmptyListState INSTANCE = new EmptyListState();

    public EmptyListState() {
        super(0);
    }
}
