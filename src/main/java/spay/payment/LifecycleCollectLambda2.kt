/*
 * Runs RenderStateLambda, built from the flow and renderer with a null context, each time the
 * fragment's lifecycle reaches minActiveState.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LifecycleCollectLambda2(
    val fragment: Fragment,
    val minActiveState: Lifecycle.State,
    val flow: Flow<*>,
    val renderer: Gateway
) {

    /**
     * repeatOnLifecycle follows the fragment's own lifecycle, not its view lifecycle. It cancels
     * the block when the lifecycle drops below minActiveState and suspends until destroyed.
     */
    public suspend operator fun CoroutineScope.invoke() {
        fragment.repeatOnLifecycle(
            state = minActiveState,
            block = RenderStateLambda(
                flow = flow,
                context = null,
                renderer = renderer
            )
        )
    }
}
