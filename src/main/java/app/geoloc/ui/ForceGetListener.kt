package app.geoloc.ui

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener

/** forceGet's single read: hands the value (null when refused) to body and stops syncing. */
class ForceGetListener(private val body: (Any?) -> Any?, private val query: Query) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        query.keepSynced(false)
        body(snapshot.value)
    }

    override fun onCancelled(error: DatabaseError) {
        query.keepSynced(false)
        body(null)
    }
}
