/*
 * Fetches a payment token for a purchase and routes the outcome. A token goes to the features
 * provider. A null token, a failure or a cancellation each call cancel on the repository. Other
 * failures are sent to the event sink as an ApiErrorEffect instead of being thrown.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class GetPaymentTokenWithPurchaseUseCase(
    val sPayRepository: PaymentApiClient,
    val sPaySdkReducer: EventSink,
    val featuresHandler: PaymentFeaturesProvider
) : PaymentProcessor<GetPaymentTokenWithPurchaseUseCaseRequestParams, Unit>() {

    var requestCount: Int = 0

    override suspend fun execute(
        params: GetPaymentTokenWithPurchaseUseCaseRequestParams,
        scope: CoroutineContext
    ) {
        // Runs under the caller's job so that cancelling the caller also cancels the fetch.
        withContext(scope.minusKey(Job)) {
            try {
                val paymentToken = sPayRepository.fetchPaymentToken(
                    authorization = params.authorization,
                    paymentTokenWithPurchaseRequest = params.paymentTokenWithPurchaseRequest
                )
                if (paymentToken == null) {
                    sPayRepository.cancel()
                } else {
                    featuresHandler.onPaymentTokenReceived(paymentToken)
                }
            } catch (e: CancellationException) {
                sPayRepository.cancel()
                // Rethrowing after cleanup lets cancellation reach the enclosing coroutine.
                throw e
            } catch (e: Exception) {
                sPayRepository.cancel()
                sPaySdkReducer.send(ApiErrorEffect(cause = e))
            }
        }
    }
}
