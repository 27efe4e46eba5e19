package spay.payment

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.evtatia.sdk.kassa.payments.R
import spay.sdk.domain.model.response.ErrorEntity

/* The payment screen (PaymentFragment): the payment's progress and result. */

/** The payment screen's button confirms the result to the SDK, as the pay button's confirm does. */
typealias ConfirmEvent = PayButtonEvent.ConfirmEvent

/**
 * The payment screen's view model: it follows the events of the payment the payer started
 * (the component's presenter). [state] is the last event; [events] the text each one shows.
 */
class PaymentState(application: Application) : AndroidViewModel(application) {
    private val component = sdkComponent()
    val sPaySdkReducer = SPaySdkReducer(component.sink)
    val state = MutableStateFlow<NotifyEvent?>(null)
    val events = MutableSharedFlow<String>(replay = 1)

    init {
        viewModelScope.launch {
            component.presenter.events.collect {
                state.value = it
                events.emit(text(it))
            }
        }
    }

    /** The authorization of the payer's requests: the session the bank's sign-in opened. */
    fun authorization(): String = component.session.sessionId

    private fun text(event: NotifyEvent): String {
        val context = getApplication<Application>()
        return when (event) {
            is PresenterMessage -> event.status.text.resolve(context)
            is HandlePayResult -> context.getString(if (event.payStatus is IdleState) R.string.spay_paid else R.string.spay_declined)
            is PaymentFailure -> when (val reason = event.reason) {
                is ApiErrorResult -> (reason.error as? ErrorEntity.ApiError)?.description
                is MessageResult -> reason.value
                else -> null
            } ?: context.getString(R.string.spay_declined)
            else -> context.getString(R.string.spay_declined)
        }
    }
}

/** The payment screen's state lambda: FragmentCollectLambda runs FragmentFlowBlock while started. */
class StateCollectorLambda(
    fragment: PaymentFragment,
    state: Lifecycle.State,
    flow: Flow<*>,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<Unit>?,
    host: PaymentFragment
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    private val lambda = FragmentCollectLambda(fragment, state, flow as Flow<Any?>, host)

    override suspend fun invoke(scope: CoroutineScope) = lambda()
}

/** Shows the button once the payment has its result (anything after the progress message). */
class FragmentFlowBlock(private val flow: Flow<*>, private val handler: PaymentFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = flow.collect {
        val button = (handler.binding ?: throw MissingBindingException).button
        button.visibility = if (it == null || it is PresenterMessage) android.view.View.GONE else android.view.View.VISIBLE
    }
}

/** Shows each event's text as the screen's message. */
class EventCollectorLambda(fragment: PaymentFragment, state: Lifecycle.State, flow: Flow<*>, continuation: Continuation<Unit>?, binding: PaymentBinding) :
    ScreenCollectorLambda(fragment, state, flow, continuation, TextCollector(binding))

/** Shows the one-time-code step's failures under the code (PaymentStateCollector); other states clear it. */
internal class PaymentStateHandler(private val view: OtpView, private val context: Context) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        view.holder.errorText?.text = when (value) {
            is CreateOtpErrorResult, is ConfirmOtpCodeErrorResult -> context.getString(R.string.spay_otp_failed)
            is StatusState -> value.resolve(context)
            else -> ""
        }
    }
}
