/*
 * Flow collector that mirrors each emitted Boolean onto the enabled state of the OTP view's submit
 * button. A value that is null or not a Boolean fails on the cast or the unboxing.
 */
package spay.payment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ButtonEnabledCollector implements kotlinx.coroutines.flow.FlowCollector {

    public final OtpView otpView;

    public ButtonEnabledCollector(OtpView otpView) {
        this.otpView = otpView;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        boolean enabled = ((Boolean) value).booleanValue();
        this.otpView.submitButton.setEnabled(enabled);
        return Unit.INSTANCE;
    }
}
