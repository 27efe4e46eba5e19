package app.tracking

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object CoroutineHelpers {
    /** Starts [block] in a new scope on [dispatcher]. */
    fun launchInScope(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(dispatcher).launch(block = block)
}
