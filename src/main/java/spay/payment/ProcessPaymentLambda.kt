package spay.payment

internal class ProcessPaymentLambda(
    private val source: PaymentRequestProcessor,
    private val request: PaymentRequest,
    private val plan: kotlin.coroutines.CoroutineContext
) {
    /**
     * Delegates to source.process with the request and plan fixed at construction.
     */
    suspend operator fun invoke() {
        source.process(request, plan)
    }
}
