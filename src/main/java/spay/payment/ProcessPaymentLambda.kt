package spay.payment

internal class ProcessPaymentLambda(
    private val source: PaymentRequestProcessor,
    private val request: PaymentRequest,
    private val plan: Ya.I_2
) {
    /**
     * Delegates to source.process with the request and plan fixed at construction.
     */
    suspend operator fun invoke() {
        source.process(request, plan)
    }
}
