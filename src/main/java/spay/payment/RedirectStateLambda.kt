/*
 * Same body as redirectActivityLambda: RedirectEffectLambda runs over the flow whenever the owner
 * reaches the given state and stops when it falls below.
 */
package spay.payment

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import spay.sdk.RedirectActivity

suspend fun redirectStateLambda(owner: AppCompatActivity, state: Lifecycle.State, flow: Flow<Any>, redirectActivity: RedirectActivity) {
    owner.repeatOnLifecycle(state, RedirectEffectLambda(flow, null, redirectActivity))
}
