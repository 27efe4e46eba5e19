/*
 * Follows the database's .info/serverTimeOffset value and adds it to the device clock in now().
 * Until start() has run and a value has arrived, now() is plain device time.
 */
package app.tracking

import app.core.FirebaseEnvironment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * The database server's clock: the device clock corrected by the offset the database reports.
 */
object ServerClock {
    /**
     * Written by database callbacks and read by now() from any thread.
     */
    @Volatile
    private var offset = 0L

    fun start() {
        FirebaseEnvironment.databaseReference.child(".info/serverTimeOffset")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing or non-numeric value resets the offset to 0; an offset of 1500
                    // makes now() run 1.5 s ahead.
                    offset = (snapshot.value as? Number)?.toLong() ?: 0L
                }

                override fun onCancelled(error: DatabaseError) {}
            })
    }

    fun now(): Long = System.currentTimeMillis() + offset
}
