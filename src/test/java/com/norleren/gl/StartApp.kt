package com.norleren.gl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.norleren.gl.view.activity.AuthActivity
import com.norleren.gl.view.activity.FamilyActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * Starts the app as a user does, with Robolectric as its host: `mvn test -Dtest=StartApp`.
 * It opens the manifest's launcher activity under the real Application, follows the screens it
 * opens and saves the one it reaches as target/start-1.png; then it signs in anonymously, creates a
 * family, starts the launcher again and saves the screen it reaches as target/start-2.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** Opens [intent]'s activity, then each activity it opens in turn; the last one stays shown. */
    private fun follow(intent: Intent): Activity {
        var activity: Activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        idle()
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            idle()
        }
    }

    private fun launcher(): Intent {
        val app = RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target", name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName} -> ${file.path}")
    }

    @Test
    fun start() {
        ShadowChoreographer.setPaused(true) // the map screen's pulses never end: frames follow the clock
        checkActivities()
        var screen = follow(launcher())
        save(screen, "start-1.png")
        if (screen is AuthActivity) {
            screen.findViewById<View>(R.id.Button_GooglePlus1).performClick()
            idle()
            screen = follow(shadowOf(screen).nextStartedActivity)
        }
        if (screen is FamilyActivity) {
            screen.findViewById<View>(R.id.activate).performClick()
            idle()
        }
        save(follow(launcher()), "start-2.png")
    }
}
