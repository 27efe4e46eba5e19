/*
 * Coroutine body that runs RedirectStateCollector over the flow whenever the activity is at least
 * in the given lifecycle state.
 */
package spay.payment

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.flow.Flow

import kotlinx.coroutines.CoroutineScope

import spay.sdk.RedirectActivity

class CollectOnLifecycle(
    val lifecycleOwner: AppCompatActivity,
    val lifecycleState: Lifecycle.State,
    val stateFlow: Flow<Any>,
    val activity: RedirectActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // repeatOnLifecycle cancels the collector below that state, restarts it on re-entry and
        // returns only once the lifecycle is destroyed.
        lifecycleOwner.repeatOnLifecycle(lifecycleState, RedirectStateCollector(stateFlow, activity))
    }
}
