/*
 * Flow collector that resolves each emitted StatusState to text through TextResolver with the
 * stored context, then shows it in the loading status view.
 */
package spay.payment;

import android.content.Context;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StatusTextUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final LoadingStatusBinding binding;
    public final Context context;

    public StatusTextUpdater(LoadingStatusBinding binding, Context context) {
        this.binding = binding;
        this.context = context;
    }

    @Override
    public final Object emit(Object text, Continuation continuation) {
        // An emitted value of any other type fails this cast.
        StatusState statusState = (StatusState) text;
        this.binding.statusText.setText(TextResolver.resolve(statusState, this.context));
        return Unit.INSTANCE;
    }
}
