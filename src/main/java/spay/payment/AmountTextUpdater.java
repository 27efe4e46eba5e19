/*
 * Flow collector that shows each emitted OrderDetails in an info details binding. The amount goes
 * to the title and the payer name to the subtitle, both resolved to text through TextResolver with
 * the stored context.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AmountTextUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final InfoDetailsBinding binding;
    public final Context context;

    public AmountTextUpdater(InfoDetailsBinding binding, Context context) {
        this.binding = binding;
        this.context = context;
    }

    @Override
    public final Object emit(Object updater, Continuation continuation) {
        OrderDetails orderDetails = (OrderDetails) updater;
        this.binding.titleText.setText(TextResolver.resolve(orderDetails.getAmount(), this.context));
        this.binding.subtitleText.setText(TextResolver.resolve(orderDetails.getPayerName(), this.context));
        return Unit.INSTANCE;
    }
}
