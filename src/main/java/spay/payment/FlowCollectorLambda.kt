/*
 * Passes each flow value to a RecyclerFragmentCollector bound to the fragment.
 */
package spay.payment

import kotlinx.coroutines.flow.Flow

suspend fun flowCollectorLambda(flow: Flow<Any?>, recyclerFragment: RecyclerFragment) {
    flow.collect(RecyclerFragmentCollector(recyclerFragment))
}
