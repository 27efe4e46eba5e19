/*
 * Runs flow.collectFragment(params) only while the fragment is at least lifecycleState, restarting
 * it each time that state is reached again.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class RepeatFragmentCollector(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val flow: Flow<*>,
    private val params: Any?
) {
    suspend fun collect() {
        // collect returns only after the lifecycle is destroyed.
        fragment.repeatOnLifecycle(lifecycleState) {
            flow.collectFragment(params)
        }
    }
}
