/*
 * Flow collector that takes each emitted merchant's name, passes it through TextResolver with the
 * stored context, and writes the result into the holder's merchant name view.
 */
package spay.payment;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import flows.FlowCollectorIface;

public final class AmountTextCollector2 implements FlowCollectorIface {

    @NonNull
    public final BindingHolder holder;

    @NonNull
    public final Context context;

    public AmountTextCollector2(@NonNull BindingHolder holder, @NonNull Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Nullable
    @Override
    public Object emit(@Nullable Object value, @NonNull Continuation continuation) {
        // The value is cast to MerchantData without a check, so a null emission fails with
        // NullPointerException and any other type fails with ClassCastException.
        this.holder.merchantNameView.setText(TextResolver.resolve(((MerchantData) value).getName(), this.context));
        return Unit.INSTANCE;
    }
}
