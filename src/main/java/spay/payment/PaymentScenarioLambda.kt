/*
 * Suspending lambda that picks an interactor call by payment scenario and, for the order-id
 * scenario, forwards the card tool and flag to processOrderIdScenario.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import spay.sdk.domain.model.Scenarios
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class PaymentScenarioLambda(
    private val interactor: ExceptionHost,
    private val tool: ListOfCardsResponseBody.PaymentToolInfo.Tool,
    private val flag: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scenario is always the order-id one.
        val scenario: Scenarios = Scenarios.OrderIdScenario

        // PurchaseScenario calls processPurchaseScenario with no arguments, and any other scenario
        // does nothing.
        when (scenario) {
            is Scenarios.PurchaseScenario -> interactor.processPurchaseScenario()
            is Scenarios.OrderIdScenario -> interactor.processOrderIdScenario(tool, flag)
            else -> {}
        }
    }
}
