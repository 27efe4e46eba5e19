package spay.payment

internal class ProcessPaymentLambda(
    private val source: PaymentRequestProcessor,
    private val request: PaymentRequest,
    private val context: kotlin.coroutines.CoroutineContext
) {
    /**
     * Delegates to source.process with the request and context fixed at construction.
     */
    suspend operator fun invoke() {
        source.process(request, context)
    }
}
