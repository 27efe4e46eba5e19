/*
 * Collects any flow through a StateCollector wrapping the given handler.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

internal suspend fun Flow<Any?>.collectState(
    collector: StateHandler,
) {
    this.collect(StateCollector(collector))
}
