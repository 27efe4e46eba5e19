/*
 * Flow collector that shows each emitted string in the binding's label view.
 */
package spay.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import flows.FlowCollectorIface;

public final class TextCollector implements FlowCollectorIface {

    @NonNull
    public final PaymentBinding holder;

    public TextCollector(@NonNull PaymentBinding holder) {
        this.holder = holder;
    }

    @Nullable
    @Override
    public Object emit(@Nullable Object value, @NonNull Continuation continuation) {
        // A non-String value throws ClassCastException. A null value casts without error, and
        // TextView treats null text as empty.
        this.holder.labelView.setText((String) value);
        return Unit.INSTANCE;
    }
}
