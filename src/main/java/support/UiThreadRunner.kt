package support

import koi.core.KoiExecutors
import java.lang.ref.WeakReference

/**
 * Runs work on the background executor and hands results back to the main thread while the
 * receiver it was started for is still alive.
 */
object UiThreadRunner {
    class Task<T>(val receiver: WeakReference<T>)

    fun <T> runAsync(receiver: T, work: (Task<T>) -> Unit) {
        val task = Task(WeakReference(receiver))
        KoiExecutors.executor.execute { work(task) }
    }

    fun <T> runOnUi(task: Task<T>, action: (T) -> Unit) {
        KoiExecutors.mainHandler.post { task.receiver.get()?.let(action) }
    }
}
