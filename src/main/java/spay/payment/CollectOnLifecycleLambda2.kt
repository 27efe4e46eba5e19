/*
 * Suspending lambda that builds a PaymentStateCollector over dataFlow, router and context, and
 * runs it under repeatOnLifecycle so collection starts whenever the fragment reaches minState and
 * is cancelled when it drops below.
 */
package spay.payment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectOnLifecycleLambda2(
    private val fragment: Fragment,
    private val minState: Lifecycle.State,
    private val dataFlow: Flow<Any?>,
    private val router: OtpView,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collector = PaymentStateCollector(dataFlow, router, context)
        // repeatOnLifecycle suspends until the fragment's lifecycle is destroyed, so invoke
        // returns only then.
        fragment.repeatOnLifecycle(minState, collector)
    }
}
