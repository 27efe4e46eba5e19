/*
 * Flow collector that writes resolved amount text into a bound text view. Each emitted value must
 * be a BnplPaymentItem. emit casts it, asks TextResolver for the text using the stored Context,
 * sets that text on binding.text and returns Unit without suspending.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AmountTextCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final AmountBinding binding;

    public final Context context;

    public AmountTextCollector(AmountBinding binding, Context context) {
        this.binding = binding;
        this.context = context;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        BnplPaymentItem item = (BnplPaymentItem) value;
        AmountBinding amountBinding = this.binding;
        amountBinding.text.setText(TextResolver.resolve(item, this.context));
        return Unit.INSTANCE;
    }
}
