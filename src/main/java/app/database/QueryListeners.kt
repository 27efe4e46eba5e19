package app.database

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.ForegroundListener

/**
 * Listens to a reference while the app is in the foreground and reads it once in the background.
 */
object QueryListeners {
    fun attach(reference: DatabaseReference, listener: ValueEventListener) {
        ForegroundListener(reference, listener).start()
    }
}
