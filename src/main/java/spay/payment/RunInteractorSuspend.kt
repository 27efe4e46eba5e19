package spay.payment

internal class RunInteractorSuspend(
    private val interactor: PaymentProcessor,
    private val request: GetPaymentTokenWithPurchaseUseCaseRequestParams,
    private val callback: CardsCallback,
) {
    /**
     * Suspends until process finishes; any value it returns is discarded.
     */
    suspend fun run() {
        interactor.process(request, callback)
    }
}
