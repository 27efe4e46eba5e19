package spay.payment

suspend fun suspendRunnerLambda(
    paymentInteractor: PaymentInteractor,
    requestHolder: RequestHolder,
    callback: Ya.I_2
) {
    // This builds the card-list lambda with a null continuation and passes it to bb.g_2.u.
    bb.g_2.u(ListOfCardsFlowLambda(paymentInteractor, requestHolder, callback, null))
}
