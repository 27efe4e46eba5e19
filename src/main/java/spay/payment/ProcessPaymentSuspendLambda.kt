package spay.payment

internal class ProcessPaymentSuspendLambda(
    private val owner: PaymentRequestDataProcessor,
    private val request: PaymentRequestData,
    private val plan: Ya.I_2
) {
    suspend operator fun invoke() {
        // Delegates to owner.process with the request and plan fixed at construction.
        owner.process(request, plan)
    }
}
