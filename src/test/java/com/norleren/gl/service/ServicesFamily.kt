package com.norleren.gl.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import app.core.FirebaseEnvironment
import com.google.firebase.messaging.FirebaseMessaging
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.idle
import com.norleren.gl.newFamily
import com.norleren.gl.start
import com.norleren.gl.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app as these tests drive it: signed in, in a family of its own, with members added to the database. */
object ServicesFamily {
    val kgl get() = RuntimeEnvironment.getApplication() as KGL
    val token: String get() = FirebaseMessaging.getInstance().token.result
    val notifications get() = shadowOf(kgl.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    fun value(path: String): Any? = FirebaseEnvironment.databaseReference.child(path).get().result.value

    /** Signs in anonymously and creates a family, as a new user does; returns the family key. */
    fun createFamily(): String {
        newFamily()
        return kgl.familyKey
    }

    /** Another member of the family, as its own device writes it; [fcm] is its push token. */
    fun addMember(id: String, name: String, fcm: String?, lat: Double = 0.0, lng: Double = 0.0) {
        FirebaseEnvironment.databaseReference.child("users/$id").setValue(
            mapOf("id" to id, "name" to name, "fcm" to fcm, "android" to true, "famKey" to kgl.familyKey, "lat" to lat, "lng" to lng, "time" to 1L)
        )
        FirebaseEnvironment.databaseReference.child("families/${kgl.familyKey}/members2/$id").setValue(true)
    }

    /**
     * Opens the map screen twice: the first visit adds the members the database lists to the
     * family, the next one reads their records (fcm, name, location) as the screen watches them.
     */
    fun openMap(): MainActivity {
        start(MainActivity::class.java)
        val map = start(MainActivity::class.java)
        // The map's status request (StatusCommand 40) finds the members without push ids yet and
        // is resent a second later (Pushable.defer); it is let through before the test goes on.
        Thread.sleep(1_500)
        idle()
        runStarted(PushService::class.java)
        return map
    }

    /** Runs, as the system does, the started services of [type]; returns how many ran. */
    fun <T : Service> runStarted(type: Class<T>): Int {
        var count = 0
        while (true) {
            val intent = shadowOf(kgl).nextStartedService ?: break
            if (intent.component?.className != type.name) continue
            Robolectric.buildService(type, intent).create().startCommand(0, ++count)
        }
        idle()
        return count
    }
}
