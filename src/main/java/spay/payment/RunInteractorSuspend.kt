/*
 * Holds a processor, a request and a coroutine context, and passes the request and context to
 * process when run is called.
 */
package spay.payment

import kotlin.coroutines.CoroutineContext

internal class RunInteractorSuspend(
    private val interactor: PaymentProcessor<GetPaymentTokenWithPurchaseUseCaseRequestParams, *>,
    private val request: GetPaymentTokenWithPurchaseUseCaseRequestParams,
    private val context: CoroutineContext,
) {
    suspend fun run() {
        interactor.process(request, context)
    }
}
