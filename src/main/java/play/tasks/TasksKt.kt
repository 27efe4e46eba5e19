package play.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the [Task] completes.
 * If the [Task] fails, then the cause exception will be thrown.
 */
suspend fun <T> Task<T>.awaitTask(): T = awaitTaskCancellable(null)

/**
 * Suspends until the [Task] completes, or cancels the token if the
 * current coroutine is cancelled. If the [Task] fails, then the cause exception will be thrown.
 */
private suspend fun <T> Task<T>.awaitTaskCancellable(source: CancellationTokenSource?): T {
    // If the task is already complete, then short-circuit the rest of this function.
    if (isComplete) {
        // The failure is checked before cancellation, so a failed task rethrows its own exception.
        exception?.let { throw it }
        if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        }
        return result
    }

    // If the task is not yet complete, then use the cancellation support in suspendCancellableCoroutine.
    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(DirectExecutor) {
            val cause = it.exception
            when {
                cause == null -> when {
                    // A cancelled task cancels the awaiting coroutine instead of resuming it.
                    it.isCanceled -> cont.cancel()
                    else -> cont.resume(it.result)
                }
                else -> cont.resumeWithException(cause)
            }
        }
        // Only cancel the source token if there *is* a source token. Otherwise this is a no-op.
        if (source != null) {
            // Without a source, cancelling the coroutine stops the wait but leaves the task
            // running.
            cont.invokeOnCancellation { source.cancel() }
        }
    }
}

/**
 * Executor that runs each task directly on the thread that called execute.
 */
private object DirectExecutor : Executor {
    /**
     * The completion listener runs on whichever thread completes the task, with no thread hop.
     */
    override fun execute(runnable: Runnable) {
        runnable.run()
    }
}
