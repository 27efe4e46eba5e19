/*
 * Flow collector that opens RedirectActivity for each emitted FakeBankAuthData. The data is
 * attached as an intent extra under FAKE_BANK_AUTH_INTENT_KEY.
 */
package spay.payment;

import android.content.Context;
import android.content.Intent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import spay.sdk.RedirectActivity;
import spay.sdk.domain.model.FakeBankAuthData;

public final class FakeBankAuthLauncher implements kotlinx.coroutines.flow.FlowCollector {
    public final OfferFragment fragment;

    public FakeBankAuthLauncher(OfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object data, Continuation continuation) {
        FakeBankAuthData authData = (FakeBankAuthData) data;
        Context context = this.fragment.getContext();
        Intent intent = (new Intent(context, RedirectActivity.class)).putExtra("FAKE_BANK_AUTH_INTENT_KEY", authData);
        // requireActivity throws IllegalStateException when the fragment is not attached, so an
        // emission then fails instead of starting the activity.
        this.fragment.requireActivity().startActivity(intent);
        return Unit.INSTANCE;
    }
}
