/*
 * View binding for the bnpl card layout. inflate inflates the layout, adds it to the parent, then
 * looks up the required children one by one. It either wraps them in a holder or throws with the
 * name of the first missing ID. The inflated root is itself a CardView, stored in both cardRoot
 * and cardContainer, and getRoot returns it.
 */
package spay.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import ru.evtatia.sdk.kassa.payments.R;
import spay.sdk.view.BnplLogoCompositeView;

public final class BnplCardViewHolder implements ViewBinding {

    /**
     * Inflated root view, returned by getRoot.
     */
    public final CardView cardRoot;
    public final BnplLogoCompositeView logoView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;
    /**
     * Same object as cardRoot when the holder is built by inflate.
     */
    public final CardView cardContainer;
    public final AppCompatImageView iconView;

    public BnplCardViewHolder(CardView rootView,
                              BnplLogoCompositeView logoView,
                              AppCompatTextView titleView,
                              AppCompatTextView subtitleView,
                              CardView cardContainer,
                              AppCompatImageView iconView
    ) {
        this.cardRoot = rootView;
        this.logoView = logoView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.cardContainer = cardContainer;
        this.iconView = iconView;
    }

    /**
     * Needs a real parent: the root is added to it before any lookup, so it stays attached even
     * when a later lookup fails and this method throws.
     */
    public static BnplCardViewHolder inflate(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent
    ) {
        // attachToRoot is false so this call returns the inflated layout itself rather than the
        // parent; attaching is done by the explicit addView on the next line.
        View root = inflater.inflate(R.layout.bnpl_card_view, parent, false);
        parent.addView(root);

        // id is updated before every lookup so that, when a lookup returns null, it still holds
        // the ID of that missing view for the error message.
        int id = R.id.bnpl_logo;
        BnplLogoCompositeView logo = (BnplLogoCompositeView) ViewBindings.findChildViewById(root, id);
        if (logo != null) {
            id = R.id.bnpl_title;
            AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
            if (title != null) {
                id = R.id.bnpl_subtitle;
                AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(root, id);
                if (subtitle != null) {
                    id = R.id.bnpl_content;
                    // bnpl_content must be present, but it is only checked and is not kept in the
                    // holder.
                    ConstraintLayout card = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
                    if (card != null) {
                        // корневой элемент разметки сам является карточкой
                        CardView cardView = (CardView) root;
                        id = R.id.bnpl_icon;
                        AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(root, id);
                        if (icon != null) {
                            return new BnplCardViewHolder(cardView, logo, title, subtitle, cardView, icon);
                        }
                    }
                }
            }
        }

        // Example: if logo and title are found but bnpl_subtitle is absent, id holds the
        // bnpl_subtitle ID, and getResourceName gives its full package:type/entry name for the
        // message.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    @Override
    public View getRoot() {
        return this.cardRoot;
    }
}
