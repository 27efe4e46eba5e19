package android.ext

import java.io.Closeable
import java.io.IOException

/**
 * A null receiver is a no-op. Only IOException is swallowed; other exceptions still propagate.
 */
fun Closeable?.closeQuietly() {
    try {
        this?.close()
    } catch (ignored: IOException) {
    }
}

/**
 * Closes this [Closeable] quietly after passing it to [action]; an [IOException] thrown by
 * [action] is ignored.
 */
inline fun <T : Closeable> T.useCloseable(action: (T) -> Unit) {
    // Non-IO exceptions from action still propagate, after the close.
    try {
        action(this)
    } catch (exception: IOException) {
    } finally {
        closeQuietly()
    }
}
