/*
 * View binding that pairs a FrameLayout root with the CardView inside it. getRoot returns the
 * frame, so attaching the binding's root attaches the whole frame, not just the card.
 */
package spay.payment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

public final class CardFrameBinding implements androidx.viewbinding.ViewBinding {

    public final FrameLayout rootView;

    public final CardView card;

    public CardFrameBinding(FrameLayout rootView, CardView card) {
        this.rootView = rootView;
        this.card = card;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
