/*
 * Flow collector that sets the enabled state of the OTP view's action button from each emitted
 * Boolean.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ButtonEnabledUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final OtpView binding;

    public ButtonEnabledUpdater(OtpView binding) {
        this.binding = binding;
    }

    @Override
    public final Object emit(Object enabled, Continuation continuation) {
        // A null emission fails here with NullPointerException when it is unboxed.
        boolean value = (Boolean) enabled;
        this.binding.actionButton.setEnabled(value);
        return Unit.INSTANCE;
    }
}
