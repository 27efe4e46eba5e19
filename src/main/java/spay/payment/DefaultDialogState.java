/*
 * Shared singleton DefaultDialogState that adds no fields or methods.
 */
package spay.payment;

public final class DefaultDialogState extends DialogState {
    public static final DefaultDialogState INSTANCE = new DefaultDialogState();

    public DefaultDialogState() {
        super(0);
    }
}
