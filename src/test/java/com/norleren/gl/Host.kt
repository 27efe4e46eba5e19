package com.norleren.gl

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import com.norleren.gl.view.activity.AuthActivity
import com.norleren.gl.view.activity.FamilyActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Moves the main looper's clock on by [ms] (100 by default), so paused frames and posted work run. */
fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Starts [type] the way the system does, then lets it settle. */
fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get().also { idle() }

/** Signs in with Google and creates a family, as a new user does through the start's screens. */
fun newFamily() {
    start(AuthActivity::class.java).findViewById<View>(R.id.Button_GooglePlus1).performClick()
    idle()
    start(FamilyActivity::class.java).findViewById<View>(R.id.activate).performClick()
    idle()
}

/**
 * Fails the start of a screen that the manifest doesn't declare, as a device does; the system's own
 * screens that a test reaches ([system], and the permission request, one intent for any permission)
 * resolve as on a device.
 */
fun checkActivities(vararg system: Intent) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).checkActivities(true)
    for (intent in listOf(*system, app.packageManager.buildRequestPermissionsIntent(arrayOf(Manifest.permission.CAMERA))))
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply { activityInfo = ActivityInfo() })
}
