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
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.response.ContentResponse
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

    /** The payment screen's state (PaymentState) once it follows this payment; the revoke reads its authorization. */
    var state: Any? = null

    /** Revokes the payer's refresh token; its events go to the SDK's reducer. */
    val revokeRefreshTokenUseCase = RevokeRefreshTokenUseCase(ActionContext(repository, screenSink()))

    private var lastParams: PayParams? = null

    /** Pays with [params]; without them (PayLauncherLambda) pays again as last time, or does nothing before a first pay. */
    fun pay(params: PayParams?, dispatcher: CoroutineContext) {
        val request = (params ?: lastParams ?: return).also { lastParams = it }
        viewModelScope.launch(dispatcher) { ProcessPaymentCoroutine(this@PaymentViewModel, request, dispatcher)(this) }
    }

    /** The one-time-code step: the server sends the code; once it is sent, the chosen tool goes on. */
    internal fun createOtp(event: PerformCreateOTPRequest, dispatcher: CoroutineContext) {
        viewModelScope.launch(dispatcher) {
            when (val answer = repository.createOtp(event.request.body)) {
                is ContentResponse.Success -> event.actionOnSuccess()
                is ContentResponse.Failure -> presenter.sendEvent(HandleCreateOtpSdkError(answer.error))
            }
        }
    }
}

/**
 * The events the payment screen shows, in the order they were sent; a chosen payment tool
 * (SelectPaymentToolLambda) goes to [paymentHandler], which by default sends it on as an event.
 */
class PresenterImpl(val session: PaymentSession = PaymentSession("")) {
    private val channel = Channel<NotifyEvent>(Channel.UNLIMITED)
    val events: Flow<NotifyEvent> = channel.receiveAsFlow()
    var paymentHandler = PaymentHandler { channel.trySend(it) }

    suspend fun sendEvent(event: NotifyEvent) = channel.send(event)

    /** Takes a screen's event (BnplTouchDeclinedAction) without waiting. */
    fun handleEvent(event: NotifyEvent) {
        channel.trySend(event)
    }
}

/** The payer's SDK session; the session id is empty until the bank authorized the payer. */
data class PaymentSession(val sessionId: String) {
    /** How the payer pays. */
    val payStrategy = MutableStateFlow<PayStrategy>(PayStrategy.PayWithPaymentAccount)

    /** What the payer pays at once besides the parts, in kopecks (0: nothing). */
    var amountKopecks: Int = 0
}

typealias PaymentRepository = SpaySdkClient

data class PayParams(val requestBody: PayOnlineRequestBody)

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
