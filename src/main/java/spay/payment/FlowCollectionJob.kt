/*
 * Suspends while collecting the whole flow, handing every emission to a ConsumingCollector built
 * from the given consumer and transform.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class FlowCollectionJob(
	private val flow: Flow<Any>,
	private val collector: ValueConsumer,
	private val transform: ValueTransform,
) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		flow.collect(ConsumingCollector(collector, transform))
	}
}
