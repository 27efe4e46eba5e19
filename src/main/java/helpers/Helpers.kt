package helpers

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import android.view.WindowManager
import app.geoloc.ui.getKgl as kglOf
import app.geoloc.ui.getKglFromActivity as kglOfActivity
import app.geoloc.ui.hasLocationPermissions as locationPermitted
import com.norleren.gl.KGL
import koi.core.KoiExecutors

// Entries under the names the app's files import; each hands on to its look-alike.

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

val Context.locationManager: LocationManager
    get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

fun Context.hasLocationPermissions(): Boolean = locationPermitted

fun Activity.getKglFromActivity(): KGL = kglOfActivity()

fun Context.getKgl(): KGL = kglOf()

fun getAppInstance(): KGL? = utils.getAppInstance()

/** Runs the action on the main thread: at once when called there, else posted. */
fun runOnUiThread(action: () -> Unit) {
    if (koi.core.isMainThread()) action() else KoiExecutors.mainHandler.post(action)
}

/** Runs the action on the shared background executor. */
fun doAsync(action: () -> Unit) {
    KoiExecutors.executor.execute(action)
}
