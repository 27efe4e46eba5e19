/*
 * View binding for a card list item. inflate creates the card_item layout, adds it to the given
 * container, then looks up each required child by id in a fixed order. Title, subtitle and logo
 * are kept as fields, and the root is the inflated view cast to CardView. The content layout and
 * the icon are only checked for presence and are not stored. If any lookup returns null, inflate
 * throws NullPointerException carrying the resource name of the id that failed.
 */
package spay.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class CardItemBinding implements androidx.viewbinding.ViewBinding {

    public final CardView rootView;

    public final AppCompatTextView title;

    public final AppCompatTextView subtitle;

    public final AppCompatImageView logo;

    public CardItemBinding(CardView rootView, AppCompatTextView title, AppCompatTextView subtitle, AppCompatImageView logo) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.logo = logo;
    }

    public static CardItemBinding inflate(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(ru.evtatia.sdk.kassa.payments.R.layout.card_item, container, false);
        // Inflating with attachToParent false and then calling addView attaches the view once; the
        // container must be non-null, or addView throws.
        container.addView(view);
        // The id of the last lookup is reported when a required child is missing.
        int i = ru.evtatia.sdk.kassa.payments.R.id.card_title;
        AppCompatTextView appCompatTextView = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
        if (appCompatTextView != null) {
            i = ru.evtatia.sdk.kassa.payments.R.id.card_subtitle;
            AppCompatTextView appCompatTextView2 = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
            if (appCompatTextView2 != null) {
                i = ru.evtatia.sdk.kassa.payments.R.id.card_content;
                ConstraintLayout constraintLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                if (constraintLayout != null) {
                    // The cast happens only after the content check passes; a layout whose root is
                    // not a CardView fails here with ClassCastException.
                    CardView cardView = (CardView) view;
                    i = ru.evtatia.sdk.kassa.payments.R.id.card_icon;
                    ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                    if (imageView != null) {
                        i = ru.evtatia.sdk.kassa.payments.R.id.card_logo;
                        AppCompatImageView appCompatImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, i);
                        if (appCompatImageView != null) {
                            return new CardItemBinding(cardView, appCompatTextView, appCompatTextView2, appCompatImageView);
                        }
                    }
                }
            }
        }
        // For example, a layout without card_subtitle passes the title check, stops at the second
        // check, and the message names card_subtitle.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
