package spay.payment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.flow.MutableSharedFlow
import ru.evtatia.sdk.kassa.payments.R

/* The one-time code screen: its binding (R.layout.spay_otp_view), the code field, the screen's
   state that takes the user's actions, and the fragment. */

/** The field the one-time code is typed or pasted into. */
class OtpInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    fun setOTP(code: String) = setText(code)
}

/** The error line under the code field. */
class OtpErrorHolder(val errorText: TextView?)

/** Binding of R.layout.spay_otp_view: the code field, its error line and the two buttons. */
class OtpView(
    private val rootView: LinearLayout,
    @JvmField val otpInputView: OtpInputView,
    @JvmField val holder: OtpErrorHolder,
    @JvmField val actionButton: Button,
    @JvmField val submitButton: Button
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): OtpView =
            bind(inflater.inflate(R.layout.spay_otp_view, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): OtpView = OtpView(
            view as LinearLayout,
            view.findViewById(R.id.spay_otp_input),
            OtpErrorHolder(view.findViewById(R.id.spay_otp_error)),
            view.findViewById(R.id.spay_otp_resend),
            view.findViewById(R.id.spay_otp_submit)
        )
    }
}

/** What the user does on the code screen. */
sealed class ViewAction {
    /** Asks for a new code. */
    object Resend : ViewAction()
}

/** The code screen's state: it hands the user's actions on to whoever collects them. */
class OtpInputState {
    val actions = MutableSharedFlow<ViewAction>(extraBufferCapacity = 16)
    fun dispatch(action: ViewAction) {
        actions.tryEmit(action)
    }
}

/** The one-time code screen. Its binding lives between onCreateView and onDestroyView. */
open class OtpInputFragment : Fragment() {
    @JvmField
    var viewBinding: ViewBinding? = null
    private val state = OtpInputState()

    fun currentState(): OtpInputState = state

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        OtpView.inflate(inflater, container, false).also { viewBinding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }
}

/** A screen read its binding after the view was gone. */
object BindingMissingException : IllegalStateException("The view binding is missing")

/** Writes each code of a flow into the fragment's code field (OtpForwarderLambda). */
class OtpForwarder(private val fragment: OtpInputFragment) : kotlinx.coroutines.flow.FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = OtpCodeCallback(fragment).invoke(value as String?)
}

/** The module that provides the code screen's state holder. */
class OtpModule

/** Keeps the state of the code screen (OtpStateProvider). */
class OtpStateHolder {
    val state = OtpInputState()
}
