/*
 * Flow collector that sets the bonus view's count from each emitted number.
 */
package spay.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import flows.FlowCollectorIface;

public final class BonusCountCollector implements FlowCollectorIface {

    @NonNull
    public final BindingHolder state;

    public BonusCountCollector(@NonNull BindingHolder state) {
        this.state = state;
    }

    @Nullable
    @Override
    public Object emit(@Nullable Object value, @NonNull Continuation continuation) {
        // Accepts any Number; intValue narrows it, so 3.9 becomes 3 and a long outside the int
        // range wraps. A null or non-Number value throws.
        int i = ((Number) value).intValue();
        this.state.bonusView.setBonusCount(i);
        return Unit.INSTANCE;
    }
}
