package spay.payment

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton

/** Binding of R.layout.fragment_pay_button: the root and the pay button. */
class PayButtonBinding(private val rootView: ConstraintLayout, @JvmField val button: MaterialButton) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}

/** What the pay button sends. */
sealed class PayButtonEvent {
    /** The payer tapped Pay. */
    object ConfirmEvent : PayButtonEvent()
}

/** The pay button's view model: the button's events go to its sink. */
class PayButtonState : ViewModel() {
    val eventSink = DefaultEventSink()
}
