/*
 * Tracks a family's members and family-level data in the Firebase Realtime Database.
 * FamilyWatcherHelper.start registers a watcher with KGL and asks it to watch each member id. stop
 * reverses this: it clears the watcher's family and removes its listener from each member's /users
 * node. The FamilyDatabase companion reads and writes the families/<key> subtree: a one-shot check
 * of the bm node, a child listener that keeps the KGL family in step with members2, and a value
 * listener plus an atomic increment for callTime.
 */
package app.core

import android.util.Log
import app.database.QueryListeners
import app.geoloc.widget.WidgetConfig
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.backend.user.UserData

/**
 * Interface that observes the members of a family.
 * When it is no longer needed call FamilyWatcherHelper.stop()
 * */
interface FamilyWatcher {
    val family: KGL?

    fun addUserWatch(id: String?)
    fun removeUserWatch(id: String?)
    fun onMemberAdded(member: Member?)
    fun onMemberChanged(member: Member?)
    fun onMemberRemoved(member: Member?)
    fun setFamily(kidGl: KGL?)
    fun setLoading(isLoading: Boolean)
    val isLoaded: Boolean
    /**
     * stop removes this listener from each /users/<id> path, so the getter must return the same
     * object every time it is read.
     */
    val listener: ValueEventListener

    object FamilyWatcherHelper {
        /**
         * Start watching on family values. Add listener on all group members.
         * Register watcher in the family group
         * */
        fun start(familyWatcher: FamilyWatcher) {
            // Loading is raised first and dropped again if there is no family, so a null family
            // leaves the watcher unregistered and not loading.
            familyWatcher.setLoading(true)
            if (familyWatcher.family == null) {
                familyWatcher.setLoading(false)
                return
            }
            KGL.addFamilyWatcher(familyWatcher)
            for (id in familyWatcher.family!!.family.ids) {
                // Every id must be non-null; a null id throws here.
                familyWatcher.addUserWatch(id!!)
            }
        }

        /**
         * Stop watching on family values and remove listeners on all group members.
         * Remove watcher from the family group
         * */
        fun stop(familyWatcher: FamilyWatcher) {
            // The family is read before it is cleared, so its members' listeners can be removed.
            val family = familyWatcher.family
            familyWatcher.setFamily(null)
            familyWatcher.setLoading(false)
            // Every registered entry whose referent is this watcher is dropped, so duplicates from
            // repeated start calls are removed too.
            KGL.familyWatchers
                .removeAll { watcherRef ->
                    watcherRef.get() == familyWatcher
                }
            // With no family, orEmpty turns this loop into a no-op.
            for (id in family?.family?.ids.orEmpty()) {
                FamilyDatabase.rootRef
                    .child("/users/$id")
                    .removeEventListener(familyWatcher.listener)
            }
        }

        /**
         * Watching on user profile changes
         * */
        fun watchUser(familyWatcher: FamilyWatcher, id: String) {
            val query =
                FamilyDatabase.rootRef
                    .child("/users/$id")
            // Ids in WidgetConfig.widgetIds get the listener added straight onto the reference;
            // all others go through QueryListeners.attach.
            if (WidgetConfig.widgetIds
                    .contains(id)
            ) {
                query.addValueEventListener(familyWatcher.listener)
            } else {
                QueryListeners.attach(
                    query, familyWatcher.listener
                )
            }
        }

        /**
         * Called when member added to family.
         * */
        fun onMemberAdded(watcher: FamilyWatcher, member: Member) {}

        /**
         * Called when member removed from family.
         * */
        fun onMemberRemoved(watcher: FamilyWatcher, member: Member) {}
    }

    companion object FamilyDatabase {
        /**
         * The getter is read on each access, so it follows whatever FirebaseEnvironment currently
         * holds.
         */
        private val rootRef: DatabaseReference
            get() = FirebaseEnvironment.databaseReference
        /**
         * Both maps are keyed by the reference's string form, so each path keeps at most one
         * stored listener per map.
         */
        private val memberListeners = HashMap<String, ChildEventListener>()
        private val callTimeListeners = HashMap<String, ValueEventListener>()

        /**
         * Reads the family's bm node once and stores whether it is empty
         * */
        fun watchFamilyKey(key: String) {
            val ref = rootRef.child("families/$key/bm")
            // keepSynced is switched on only for this read and switched off again in both
            // callbacks.
            ref.keepSynced(true)
            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    UserData.unlimitedBabyMonitor = true
                    ref.removeEventListener(this)
                    ref.keepSynced(false)
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    // A missing bm node (null value) sets unlimitedBabyMonitor to true and any
                    // data there sets it to false; a cancelled read also sets it to true.
                    UserData.unlimitedBabyMonitor = snapshot.value == null
                    ref.removeEventListener(this)
                    ref.keepSynced(false)
                }
            })
            // This is set synchronously, before the asynchronous read above has answered.
            UserData.needCheckFamily = false
        }

        /**
         * Listener that gets all family members and add them to family group
         *
         * @param onError function for error catching
         */
        fun observeMembers(
            kidGl: KGL,
            onError: ((DatabaseError) -> Unit)? = null
        ) {
            val ref = rootRef.child("families/" + kidGl.familyKey + "/members2")
            val listener: ChildEventListener = object : ChildEventListener {
                override fun onChildAdded(
                    dataSnapshot: DataSnapshot,
                    s: String?
                ) {
                    // A key is added only when it is not already in the family and is not this
                    // device's own selfId, so repeated adds of the same child create no duplicate
                    // Member.
                    if (!kidGl.family.contains(
                            dataSnapshot.key!!
                        ) && kidGl.selfId != dataSnapshot.key
                    ) {
                        val member = Member()
                        member.id = dataSnapshot.key
                        kidGl.family.plusAssign(member)
                    }
                }

                // Changes and moves of members2 children are ignored; only membership is tracked.
                override fun onChildChanged(
                    dataSnapshot: DataSnapshot,
                    s: String?
                ) {
                }

                override fun onChildRemoved(
                    dataSnapshot: DataSnapshot
                ) {
                    if (kidGl.family.contains(
                            dataSnapshot.key!!
                        )
                    ) {
                        val member =
                            kidGl.family.get(
                                dataSnapshot.key!!
                            )
                        kidGl.family.minusAssign(member!!)
                    }
                }

                override fun onChildMoved(
                    dataSnapshot: DataSnapshot,
                    s: String?
                ) {
                }

                override fun onCancelled(error: DatabaseError) {
                    Log.wtf("Error code", error.code.toString())
                    Log.wtf("Error exception", error.toException())
                    if (onError != null) onError(error)
                }
            }
            // put returns the listener stored earlier for the same path, which is detached before
            // the new one is added, so calling observeMembers again does not stack listeners.
            memberListeners.put(ref.toString(), listener)?.let { ref.removeEventListener(it) }
            ref.addChildEventListener(listener)
        }

        /**
         * Listener that track changes in call time for family
         */
        fun observeCallTime(
            kidGl: KGL,
            onChange: Function2<Int?, Long, *>
        ) {
            val ref = rootRef.child("families/" + kidGl.familyKey + "/bm")
            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    try {
                        var time = snapshot.child("callTime")
                            .getValue(Int::class.java)
                        // A missing callTime defaults to 300 and a missing expireTime to 0; for
                        // example, a bm node holding only expireTime 5000 yields onChange(300,
                        // 5000).
                        if (time == null) time = 300
                        var expireTime = snapshot.child("expireTime")
                            .getValue(Long::class.java)
                        if (expireTime == null) expireTime = 0L
                        UserData.monitorExpire = expireTime
                        onChange.invoke(time, expireTime)
                    } catch (e: Exception) {
                        // Read exceptions and cancellation both report (300, 100L) and leave
                        // UserData.monitorExpire unchanged.
                        onChange.invoke(300, 100L)
                        Log.d("FAMILY_WATCHER", "read exception $e")
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                    onChange.invoke(300, 100L)
                }
            }
            // Any earlier call-time listener on this path is replaced and detached, as in
            // observeMembers.
            callTimeListeners.put(ref.toString(), listener)?.let { ref.removeEventListener(it) }
            ref.addValueEventListener(listener)
        }

        /**
         * Set call time for family to database
         *
         * @param amount  - seconds that appended to family call time
         * @param listener - callback on successful write call time
         * @param onError   - callback on write failed
         */
        fun writeCallTime(
            kidGl: KGL,
            amount: Int,
            listener: (() -> Unit)? = null,
            onError: ((Exception) -> Unit)? = null
        ) {
            val ref =
                rootRef.child("families/" + kidGl.familyKey + "/bm/callTime")
            // ServerValue.increment adds amount atomically on the server: a callTime of 300 with
            // amount 60 becomes 360, a negative amount lowers it, and an absent node counts as 0.
            ref.setValue(ServerValue.increment(amount.toDouble()))
                .addOnSuccessListener {
                    // On success the write is logged first and listener is invoked after; on
                    // failure onError runs before the log.
                    Log.d("FAMILY_WATCHER", "success write call time $amount")
                    listener?.invoke()
                }
                .addOnFailureListener { e: Exception ->
                    onError?.invoke(e)
                    Log.d("FAMILY_WATCHER", "error write call time $e")
                }
        }
    }
}
