package spay.payment

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import spay.sdk.RedirectActivity

/* What the redirect activity collects while it is started (redirectActivityLambda,
   redirectStateLambda, CollectOnLifecycle): its commands, run against the activity. */

/**
 * Collects the redirect flow's commands into ActivityCallbackHandler, which runs each against the
 * activity; in [context] when one is given.
 */
class RedirectEffectLambda(
    private val flow: Flow<Any>,
    private val context: CoroutineContext?,
    private val activity: RedirectActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (context == null) flow.collect(ActivityCallbackHandler(activity))
        else withContext(context) { flow.collect(ActivityCallbackHandler(activity)) }
    }
}

/** The redirect flow's states as commands to the activity (CollectOnLifecycle). */
class RedirectStateCollector(private val stateFlow: Flow<Any>, private val activity: RedirectActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = RedirectEffectLambda(stateFlow, null, activity)(scope)
}
