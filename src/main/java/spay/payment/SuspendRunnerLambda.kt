package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.flow

suspend fun suspendRunnerLambda(
    paymentInteractor: PaymentInteractor,
    requestHolder: LoadCardsParams,
    callback: CoroutineContext
) =
    // The card-list request again, as a new flow of its states.
    flow(ListOfCardsFlowLambda(paymentInteractor, requestHolder, callback))
