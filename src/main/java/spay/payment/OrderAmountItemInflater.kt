/*
 * Inflates the order amount layout and binds its two required text views into an
 * OrderAmountBinding, throwing NullPointerException that names the first missing view ID.
 */
package spay.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import kotlin.jvm.functions.Function3
import ru.evtatia.sdk.kassa.payments.R

internal object OrderAmountItemInflater : Function3<LayoutInflater, ViewGroup?, Boolean, OrderAmountBinding> {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OrderAmountBinding {
        // Inflates without attaching so the root's layout params come from parent; attaching
        // happens below only on request.
        val rootView = inflater.inflate(R.layout.T, parent, false)

        if (attachToParent) {
            // A true attachToParent requires a non-null parent; otherwise this throws.
            parent!!.addView(rootView)
        }

        // id is reused for the error message, so it always names the view that was looked up last.
        var id = R.id.E2
        val textTitle = ViewBindings.findChildViewById<AppCompatTextView>(rootView, id)

        if (textTitle != null) {
            id = R.id.H2
            val textInfo = ViewBindings.findChildViewById<AppCompatTextView>(rootView, id)
            if (textInfo == null) {
                val identifier = rootView.getResources().getResourceName(id)
                throw NullPointerException("Missing required view with ID: " + identifier)
            }

            return OrderAmountBinding(
                rootView as ConstraintLayout,
                textTitle,
                textInfo,
            )
        } else {
            val identifier = rootView.getResources().getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + identifier)
        }
    }

}
