// Stand-in for Anko (not served here): doAsync runs a task on a background executor; uiThread posts back
// to the main thread while the receiver is still alive (and, for an Activity, not finishing).
package org.jetbrains.anko

import android.app.Activity
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (ref is Activity && ref.isFinishing) return false
    if (Looper.getMainLooper() === Looper.myLooper()) f(ref) else ContextHelper.handler.post { f(ref) }
    return true
}

internal object BackgroundExecutor { val executor: ExecutorService = Executors.newCachedThreadPool() }

fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try { context.task() } catch (t: Throwable) { exceptionHandler?.invoke(t) ?: throw t }
    }
}
