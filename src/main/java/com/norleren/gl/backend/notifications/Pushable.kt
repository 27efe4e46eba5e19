/*
 * Sends push messages to family devices through the "androidPush" and "iosPush" Firebase callable
 * functions, built by subclasses that supply the type, value, zone key and payload map. send picks
 * target tokens from PersistentIds and the family held by the app instance. For SAFE and DANGER
 * types it first logs an event under the family's database node. If neither platform has a token,
 * it reloads the family and resends later through defer.
 */
package com.norleren.gl.backend.notifications

import android.util.Log
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Exclude
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.KGL
import com.norleren.gl.backend.PersistentIds
import app.geoloc.ui.AppLogger
import common.getAppInstance
import remote.DatabaseRefs
import remote.FamilyLoader
import android.ext.Clock
import java.util.Timer
import kotlin.concurrent.timerTask

abstract class Pushable protected constructor() {
    /**
     * Counts deferred resends; excluded so Firebase does not serialize it with the subclass's
     * fields.
     */
    @Exclude
    private var retries: Int = 0
    @get:Exclude
    protected val kgl: KGL? by lazy { getAppInstance() }

    protected open val ttl: Int
        get() = 0
    
    open fun defer(to: String?): Boolean {
        // retries goes 0, 1, 2, 3 before failing, so at most four resends, each one second later
        // on a new Timer.
        return if (retries++ < 4) {
            Timer().schedule(timerTask { send(to) }, 1000)
            true
        } else
            false
    }

    open fun send(
        type: String? = null,
        cb_result: ((Boolean) -> Unit)? = null
    ) {
        kgl?.also { kgl ->
            if (kgl.refreshState < 0) {
                Log.wtf("\u00af\\_(\u30c4)_/\u00af", "Id or famkey is null")
                return
            }

            // this.type is the message kind, not the String target parameter; retries == 0 keeps
            // resends from writing the event twice.
            if (retries == 0 && (this.type == SAFE || this.type == DANGER)) {
                val reference: DatabaseReference = getDatabaseReference().push()
                val map = HashMap<String, Any?>()
                map["id"] = kgl.selfId
                map["message"] = (if (this.type == SAFE) "entered" else "outof") + "" +
                        "://" + value
                map["timestamp"] = Clock.now()
                val key: String = zoneKey
                map["key"] = key
                reference.setValue(map)
            }
            val androidIds: MutableSet<String> = LinkedHashSet()
            val iosIds: MutableSet<String> = LinkedHashSet()
            // A null target, PARENTS or KIDS all send to every family member plus the persistent
            // ids; any other string is looked up as one member.
            if (type == null || (type == PARENTS) || (type == KIDS)) {
                val psi = PersistentIds
                androidIds.addAll(psi.androidIds)
                iosIds.addAll(psi.iosIds)

                val family = kgl.family
                family.members.values.forEach { member ->
                    if (member.isAndroid) {
                        member.fcm?.also { androidIds.add(it) }
                    } else if (member.pt != null) {
                        // Members that are not Android are reached through pt, their iOS push
                        // token.
                        iosIds.add(member.pt!!)
                    }
                }
            } else {
                val member = kgl.family.get(type)
                // An unknown member ends the send silently, so cb_result is not called.
                if (null == member) {
                    return
                }
                if (member.isAndroid) {
                    member.fcm?.also { key -> androidIds.add(key) }
                } else {
                    member.pt?.also { key -> iosIds.add(key) }
                }
            }
            var skipped = true
            // cb_result reports once, when each platform's send has ended: true only if all went
            // out.
            var pending = listOf(androidIds, iosIds).count { it.isNotEmpty() }
            var allSent = true
            // allSent latches false after any failed report, so one failed platform makes the
            // final result false.
            val report = { sent: Boolean -> allSent = allSent && sent; if (--pending == 0) cb_result?.invoke(allSent) }
            if (androidIds.isNotEmpty()) {
                Log.d(
                    "PUSHABLE",
                    "send " + type + "" + " ids " + androidIds + " " + iosIds
                )
                val map = asMap(androidIds.toList())
                Log.d(
                    "PUSHABLE",
                    "send JS $map"
                )
                val task = FirebaseFunctions.getInstance("europe-west1")
                    .getHttpsCallable("androidPush").call(map)
                // Each report call fires once per platform, after either the first call or its
                // fallback settles.
                task.addOnSuccessListener {
                    report(true)
                }.addOnFailureListener { e ->
                    Log.wtf("PUSHABLE", e)
                    // retry through the iOS push function
                    FirebaseFunctions.getInstance("europe-west1")
                        .getHttpsCallable("iosPush").call(map)
                        .addOnSuccessListener {
                            report(true)
                        }
                        .addOnFailureListener { e ->
                            Log.wtf("PUSHABLE", e)
                            report(false)
                        }
                }
                // Marks that an Android send went out, so the reload branch below runs only when
                // both sets were empty.
                skipped = false;
            }
            if (iosIds.isNotEmpty()) {
                val map = asMap(iosIds.toList())
                FirebaseFunctions.getInstance("europe-west1")
                    .getHttpsCallable("iosPush")
                    .call(map)
                    .addOnSuccessListener {
                        report(true)
                    }
                    .addOnFailureListener { e ->
                        Log.wtf("PUSHABLE", e)
                        // retry through the Android push function
                        FirebaseFunctions.getInstance("europe-west1")
                            .getHttpsCallable("androidPush")
                            .call(map)
                            .addOnSuccessListener {
                                report(true)
                            }
                            .addOnFailureListener { e ->
                                Log.wtf("PUSHABLE", e)
                                report(false)
                            }
                    }
            } else if (skipped && kgl.family.getSize() > 0) {
                FamilyLoader.loadFamily(kgl.family)
                defer(type)
            }
        } ?: AppLogger.log("Pushable: Failed to get app context")
    }

    /**
     * Message kind, one of the Int constants below; SAFE and DANGER also log a database event.
     */
    abstract val type: Int
    abstract val value: String
    abstract val zoneKey: String
    /**
     * Builds the payload for one platform's callable, with the tokens that platform should
     * receive.
     */
    protected abstract fun asMap(ids: List<String>): Map<String, Any?>

    companion object {
        const val DANGER = -1
        const val SAFE = 1
        const val MESSAGE = 0
        const val GPS_DISABLED = -3
        const val BATTERY_LOW = -4
        const val SHUTDOWN = -5
        const val USER_NEAR = -6
        const val REMINDER = -7
        const val NEW_TASK = -8
        const val COMPLETE_TASK = -9
        const val UNDO_TASK = -10
        // 86400 seconds, one day. ttl defaults to 0.
        const val MAX_TTL = 24 * 3600
        const val PARENTS = "par"
        const val KIDS = "kids"

        // Sends with no target and no callback, reaching the whole family.
        fun send(pushable: Pushable) = pushable.send()

        // Points at /enlv/ plus the family key; send calls push() on it for a new child per event.
        private fun getDatabaseReference(): DatabaseReference {
            val instance = DatabaseRefs.rootReference()
            val app = getAppInstance()!!
            return instance.child("/enlv/" + app.familyKey)
        }
    }
}

/**
 * Same as the companion send: calls send with defaults, to the whole family and with no callback.
 */
fun send(pushable: Pushable) = pushable.send()
