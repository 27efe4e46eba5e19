package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import spay.sdk.domain.model.request.PaymentTokenWithPurchaseRequestBody

/* The payment order and payment token requests (paymentOrderLambda, paymentTokenLambda,
   GetPaymentTokenWithPurchaseUseCase): what they send, and their retries. */

/** The progress text of a request, sent before it goes out. */
data class OrderFormatMessage(val text: OrderFormatArgs)

data class OrderFormatEvent(val message: OrderFormatMessage)

/** A request's failure state, for the screen to show. */
data class ResultAction(val state: IncomingPaymentState)

/** The order request failed in a way that may be retried. */
object RetryState : PayStatus

/** The outcome of a payment-token request. */
data class PaymentTokenResult(val result: PaymentResult)

/** The server refused the payment token. */
data class PaymentTokenError(val error: spay.sdk.domain.model.response.ErrorEntity) : PaymentResult()

/** The token request failed with an exception. */
data class ApiErrorEffect(val cause: Throwable)

/** Fetches a payment token for a purchase, and cancels the requests under way. */
interface PaymentApiClient {
    suspend fun fetchPaymentToken(authorization: String, paymentTokenWithPurchaseRequest: PaymentTokenWithPurchaseRequestBody): String?
    fun cancel()
}

/** A switch of the payment flow, asked with an optional query. */
fun interface PaymentFeature {
    fun isEnabled(query: FeatureQuery?): Boolean
}

/** The payment flow's features, and what it does with a payment token. */
interface PaymentFeaturesProvider {
    val features: Map<FeatureTag, PaymentFeature>
    fun onPaymentTokenReceived(paymentToken: String)
}

/** A use case run with its parameters in a coroutine context. */
abstract class PaymentProcessor<P, R> {
    abstract suspend fun execute(params: P, scope: CoroutineContext): R

    suspend fun process(params: P, scope: CoroutineContext): R = execute(params, scope)
}

/** The token request of paymentTokenLambda: where it sends its results, and its client. */
class PaymentTokenUseCase(val eventSink: EventSink, val apiClientHolder: PaymentApiClient) {
    var requestCount: Int = 0
}

/**
 * Runs the order request again in [context], three times at most; that run sends its own result, so
 * this answers only the limit, and otherwise waits until it is cancelled.
 */
suspend fun GetPaymentTokenWithPurchaseUseCase.retryPaymentOrder(params: GetPaymentOrderParams, context: CoroutineContext): Any {
    if (requestCount >= 3) return HandlePayResult(RetryLimit)
    requestCount++
    CoroutineScope(context).launch { paymentOrderLambda(params, context) }
    awaitCancellation()
}

/** The retry a lost connection offers: the order request again. */
fun GetPaymentTokenWithPurchaseUseCase.noInternetRetry(params: GetPaymentOrderParams, context: CoroutineContext): suspend () -> Any? =
    { paymentOrderLambda(params, context) }

/** Runs the token request again in [context], three times at most; true when a retry started. */
fun PaymentTokenUseCase.retryPaymentToken(request: GetPaymentTokenWithPurchaseUseCaseRequestParams, context: CoroutineContext): Boolean {
    if (requestCount >= 3) return false
    requestCount++
    CoroutineScope(context).launch { paymentTokenLambda(request, context) }
    return true
}

/** The retry a lost connection offers: the token request again. */
fun PaymentTokenUseCase.noInternetPaymentToken(request: GetPaymentTokenWithPurchaseUseCaseRequestParams, context: CoroutineContext): suspend () -> Any? =
    { paymentTokenLambda(request, context) }

/** An order to send (SPayOrderHandler). */
data class OrderRequest(val body: spay.sdk.domain.model.request.PaymentOrderRequestBody)

/** Sends the order through the handler's client and its outcome to the handler's reducer. */
internal class OrderRequestBlock(
    private val handler: SPayOrderHandler,
    private val orderRequest: OrderRequest,
    private val plan: CoroutineContext
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val answer = handler.sPayRepository.paymentOrder(orderRequest.body)
        handler.sPaySdkReducer.send(
            when (answer) {
                is spay.sdk.domain.model.response.ContentResponse.Success -> HandlePayResult(IdleState.INSTANCE)
                is spay.sdk.domain.model.response.ContentResponse.Failure -> HandlePayResult(ErrorResult(answer.error))
            }
        )
    }
}
