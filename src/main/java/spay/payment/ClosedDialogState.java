/*
 * Shared singleton ClosedDialogState that adds no fields or methods.
 */
package spay.payment;

public final class ClosedDialogState extends DialogState {
    public static final ClosedDialogState INSTANCE = new ClosedDialogState();

    public ClosedDialogState() {
        super(0);
    }
}
