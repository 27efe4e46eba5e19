/*
 * View binding holding a ConstraintLayout root and an icon image view, both stored as given;
 * getRoot returns the layout.
 */
package spay.payment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class ListItemViewHolder implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Stored as passed, with no null annotation or check.
     */
    public final AppCompatImageView icon;

    public ListItemViewHolder(@NonNull ConstraintLayout root,
                              AppCompatImageView icon) {
        this.root = root;
        this.icon = icon;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }
}
