package spay.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.response.ErrorEntity

/* Paying online (ProcessPaymentCoroutine): the view model that starts it and what it reports. */

/** The payment screen's view model: pay runs ProcessPaymentCoroutine, which reports to presenter. */
class PaymentViewModel(
    val presenter: PresenterImpl,
    val session: PaymentSession,
    val repository: PaymentRepository
) : ViewModel() {
    val fraudResultMapper = FraudResultMapper

    /** The order amount in kopecks. */
    val amount = MutableStateFlow(0L)

    /** The retries RetryPaymentAction has started (three at most). */
    var retryCount = 0

    fun pay(params: PayParams, dispatcher: CoroutineContext) {
        viewModelScope.launch(dispatcher) { ProcessPaymentCoroutine(this@PaymentViewModel, params, dispatcher)(this) }
    }
}

/** The events the payment screen shows, in the order they were sent. */
class PresenterImpl {
    private val channel = Channel<NotifyEvent>(Channel.UNLIMITED)
    val events: Flow<NotifyEvent> = channel.receiveAsFlow()

    suspend fun sendEvent(event: NotifyEvent) = channel.send(event)
}

/** The payer's SDK session; the session id is empty until the bank authorized the payer. */
data class PaymentSession(val sessionId: String)

typealias PaymentRepository = SpaySdkClient

data class PayParams(val requestBody: PayOnlineRequestBody)

internal typealias PaymentRequestDataProcessor = PaymentViewModel
internal typealias PaymentRequestData = PayParams
internal typealias NoInternetRetryLambda = ProcessPaymentSuspendLambda
internal typealias ApiErrorRetryLambda = ProcessPaymentSuspendLambda

/** An event for the payment screen. */
interface NotifyEvent

/** The payment's progress text. */
data class OrderFormatWrapper(val text: OrderFormatArgs)

data class PresenterMessage(val status: OrderFormatWrapper) : NotifyEvent

/** The payment failed; reason says why and may carry a retry. */
data class PaymentFailure(val reason: IncomingPaymentState) : NotifyEvent

/** A failure that offers retry. */
class ErrorWithRetry(val error: ErrorEntity, val retry: suspend () -> Unit) : IncomingPaymentState()

/** Paying in parts failed. */
object BnplPartsFail : IncomingPaymentState()

/** The fraud monitor wants the payer to act (confirm, or learn why the payment is refused). */
data class RecoverableHint(val hint: AbstractOrderBase) : NotifyEvent

/** The retries are used up. */
object RetryLimit : PayStatus
