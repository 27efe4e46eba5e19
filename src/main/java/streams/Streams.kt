package streams

import android.ext.useCloseable
import java.io.Closeable

/** Runs the block on this stream and closes it, ignoring an IOException (android.ext.useCloseable). */
inline fun <T : Closeable> T.doSafe(block: T.() -> Unit) = useCloseable { it.block() }
