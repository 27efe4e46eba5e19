/*
 * Shared singleton EmptyDialogState that adds no fields or methods.
 */
package spay.payment;

public final class EmptyDialogState extends DialogState {
    public static final EmptyDialogState INSTANCE = new EmptyDialogState();

    public EmptyDialogState() {
        super(0);
    }
}
