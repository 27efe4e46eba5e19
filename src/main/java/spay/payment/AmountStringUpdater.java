/*
 * Flow collector that writes each emitted string into the amount text view of the fragment's
 * current binding.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AmountStringUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final AmountFragment fragment;

    public AmountStringUpdater(AmountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object text, Continuation continuation) {
        String string = (String) text;
        androidx.viewbinding.ViewBinding binding = this.fragment.binding;
        // The binding is read again on every emission; when it is null, the shared
        // MissingBindingException instance is thrown and nothing is written.
        if (binding == null) {
            throw MissingBindingException.INSTANCE;
        }
        ((AmountFragmentBinding) binding).amountText.setText((CharSequence) string);
        return Unit.INSTANCE;
    }
}
