/*
 * Collects the flow, handing each value to a BnplTextUpdater built around the fragment.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

private suspend fun collectFlowWithHandlerLambda(holder: Flow<Any?>, flow: PaymentMethodsFragment) {
    holder.collect(BnplTextUpdater(flow))
}
