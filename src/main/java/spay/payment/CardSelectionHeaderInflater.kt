/*
 * Inflates the card-selection header row and wraps it in its view binding, in the form of a
 * three-argument binding factory. It always inflates detached and adds the root itself only when
 * asked.
 */
package spay.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import kotlin.jvm.functions.Function3
import ru.evtatia.sdk.kassa.payments.R

internal object CardSelectionHeaderInflater :
    Function3<LayoutInflater, ViewGroup?, Boolean, SpayRvItemCardSelectionHeaderBinding> {

    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SpayRvItemCardSelectionHeaderBinding {
        val root = inflater.inflate(R.layout.spay_rv_item_card_selection_header, parent, false)
        if (attachToParent) {
            // Throws if attachToParent is true but parent is null.
            parent!!.addView(root)
        }
        // A missing required text view fails at once with the resource name in the message.
        val textView = ViewBindings.findChildViewById<AppCompatTextView>(root, R.id.E3)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.E3)}")

        // The root must be a LinearLayoutCompat and is passed twice, as the typed root and as the
        // plain view.
        return SpayRvItemCardSelectionHeaderBinding(root as LinearLayoutCompat, textView, root)
    }
}
