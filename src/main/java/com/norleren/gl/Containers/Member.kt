package com.norleren.gl.Containers

import android.ext.Clock
import android.location.Location
import app.core.FirebaseEnvironment
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.norleren.gl.KGL
import com.norleren.gl.backend.user.UserData
import org.json.JSONObject

/**
 * A family member as stored under /users/<id>: identity, last location and device state.
 * [i] is the member's position in the family (0 is the user).
 */
@IgnoreExtraProperties
class Member {
    var id: String? = null
    var name: String = ""
    var famKey: String? = null
    var role: Boolean = false
    var phoneNumber: String? = null
    var pushId: String? = null
    var fcm: String? = null
    var pt: String? = null
    var isAndroid: Boolean = true
    @get:Exclude @set:Exclude
    var i: Int = 0

    var lat: Double = 0.0
    var lng: Double = 0.0
    var acc: Float = 0f
    var time: Long = 0L
    var gpsCount: Int? = null

    /** Battery percentage; negative while charging. */
    var batteryLevel: Int = 0
    var radioOn: Boolean = true
    var isWtEnabled: Boolean = false
    var historyOn: Int = 0
    /** -1 while the phone's ringer is not in normal mode, 1 otherwise. */
    var silent: Int = 0
    /** Whether the member hides its location from the family. */
    var invisible: Boolean = false
    /** The member's connection type (as its device reports it). */
    var connType: Int = 0
    /** The member's notification setting: 0 off, 1 on. */
    var notifOn: Int = 1
    /** Requirement bits that are not met on the member's device. */
    var problems: Int = 0

    @get:Exclude @set:Exclude
    var isSeeked: Boolean = false

    /** Called with this member after each update. */
    @get:Exclude @set:Exclude
    var watcher: ((Member) -> Unit)? = null

    private var lastLocation: Location? = null

    /** The last fix: the one set here, else one rebuilt from the stored fields once a time is known. */
    @get:Exclude
    val location: Location?
        get() = lastLocation ?: if (time <= 0L) null else Location("").also {
            it.latitude = lat; it.longitude = lng; it.accuracy = acc; it.time = time
            lastLocation = it
        }

    @get:Exclude
    val isIos: Boolean
        get() = !isAndroid

    @get:Exclude
    val issuesCount: Int
        get() = Integer.bitCount(problems)

    @get:Exclude
    val hasSignificatiIssue: Boolean
        get() = problems != 0

    fun setLocation(loc: Location?) {
        lastLocation = loc ?: return
        lat = loc.latitude
        lng = loc.longitude
        acc = loc.accuracy
        time = loc.time
    }

    /** Takes the stored values of [other], keeping this member's id and position. */
    fun update(other: Member) {
        name = other.name ?: name
        famKey = other.famKey ?: famKey
        role = other.role
        phoneNumber = other.phoneNumber ?: phoneNumber
        pushId = other.pushId ?: pushId
        fcm = other.fcm ?: fcm
        pt = other.pt ?: pt
        isAndroid = other.isAndroid
        if (other.time >= time) {
            lat = other.lat
            lng = other.lng
            acc = other.acc
            time = other.time
            lastLocation = null
        }
        gpsCount = other.gpsCount
        batteryLevel = other.batteryLevel
        radioOn = other.radioOn
        isWtEnabled = other.isWtEnabled
        historyOn = other.historyOn
        silent = other.silent
        problems = other.problems
        invisible = other.invisible
        notifOn = other.notifOn
        connType = other.connType
        watcher?.invoke(this)
        notifyChanged()
    }

    /** Hands the change on to the family's watchers (the map screen, shortcuts, widgets). */
    private fun notifyChanged() {
        for (ref in KGL.familyWatchers.toList()) ref.get()?.onMemberChanged(this)
    }

    /** A location message received over the walkie-talkie data channel. */
    fun update(json: JSONObject) {
        lat = json.optDouble("lat", lat)
        lng = json.optDouble("lng", lng)
        acc = json.optDouble("acc", acc.toDouble()).toFloat()
        time = json.optLong("time", Clock.now())
        lastLocation = null
        watcher?.invoke(this)
    }

    /** Asks the member's phone to leave silent mode. */
    fun disableSilent() {
        silent = 1
        id?.let { FirebaseEnvironment.databaseReference.child("users/$it/silent").setValue(1) }
    }

    /** Writes this member's record (the user's: its switches come from UserData) to /users/<id>. */
    fun send() {
        val key = id ?: return
        invisible = !UserData.instance.locationSharing
        notifOn = if (UserData.instance.notificationsOn) 1 else 0
        FirebaseEnvironment.databaseReference.child("users/$key").updateChildren(
            mapOf(
                "id" to key, "name" to name, "famKey" to famKey, "role" to role,
                "phoneNumber" to phoneNumber, "pushId" to pushId, "fcm" to fcm, "pt" to pt,
                "android" to isAndroid, "lat" to lat, "lng" to lng, "acc" to acc, "time" to time,
                "gpsCount" to gpsCount, "batteryLevel" to batteryLevel, "radioOn" to radioOn,
                "wtEnabled" to isWtEnabled, "historyOn" to historyOn, "silent" to silent,
                "problems" to problems, "invisible" to invisible, "notifOn" to notifOn
            )
        )
    }

    override fun toString(): String = "Member($id, $name, $lat, $lng)"
}
