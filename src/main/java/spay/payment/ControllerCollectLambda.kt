/*
 * Routes controller callbacks into a producer: a ProducerListener on that producer is set as the
 * controller's listener, then the call suspends until the channel closes, at which point
 * ControllerCloseAction runs with the controller.
 */
package spay.payment

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ControllerCollectLambda(
    val controller: Controller
) {
    suspend operator fun invoke(producerScope: ProducerScope<*>) {
        controller.listener = ProducerListener(producerScope)
        producerScope.awaitClose(ControllerCloseAction(controller))
    }
}
