package app.core

import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import java.io.Closeable

/**
 * A value listener attached to a query; closing it removes the listener.
 */
class ValueListenerHandle(
    private val listener: ValueEventListener,
    private val query: Query
) : Closeable {
    override fun close() {
        query.removeEventListener(listener)
    }
}
