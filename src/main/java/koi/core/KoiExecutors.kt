package koi.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService

/**
 * Shared main-thread handler and background executor, both created lazily.
 */
internal object KoiExecutors {
    /**
     * Default lazy is synchronized, so concurrent first access creates only one instance.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    val executor: ExecutorService by lazy { createNamedExecutor("koi-core") }
}
