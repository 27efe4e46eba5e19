/*
 * Flow collector that puts the BNPL button header from each payment plan response into the header
 * text view of the payment methods screen.
 */
package spay.payment;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody;
import spay.sdk.domain.model.response.bnpl.ButtonBnpl;

public final class BnplTextUpdater implements kotlinx.coroutines.flow.FlowCollector {
    public final PaymentMethodsFragment fragment;

    public BnplTextUpdater(PaymentMethodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object body, Continuation continuation) {
        PaymentPlanBnplResponseBody responseBody = (PaymentPlanBnplResponseBody) body;
        androidx.viewbinding.ViewBinding binding = this.fragment.binding;
        // A null binding throws the shared MissingBindingException before the response is read.
        if (binding == null) {
            throw MissingBindingException.INSTANCE;
        }
        TextView headerView = ((PaymentMethodsBinding) binding).bnplHeaderText;
        ButtonBnpl buttonBnpl = responseBody.getButtonBnpl();
        // The header is null when the response has no button or the button has no header. Either
        // case clears the view with an empty string instead of passing null to setText.
        String header;
        if (buttonBnpl != null) {
            header = buttonBnpl.getHeader();
        } else {
            header = null;
        }

        String text;
        if (header != null) {
            text = header;
        } else {
            text = "";
        }

        headerView.setText((CharSequence) text);
        return Unit.INSTANCE;
    }
}
