/*
 * Helpers in the utils package. Most hand on to app.geoloc.ui extensions; the rest reach KGL's
 * static members, Firebase Remote Config and Crashlytics directly. No state is kept here: accessor
 * and remoteConfig look up their target on every access.
 */
package utils

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.util.Log
import app.geoloc.ui.analytics
import app.geoloc.ui.copyFile as copyTo
import app.geoloc.ui.distanceBetween as distanceTo
import app.geoloc.ui.drawableToBitmap as toBitmap
import app.geoloc.ui.escapeJson as escaped
import app.geoloc.ui.getBestLastKnownLocation
import app.geoloc.ui.getDefaultDrawable as defaultDrawable
import app.geoloc.ui.getKglFromActivity as kglOf
import app.geoloc.ui.getKgl as kglOfContext
import app.geoloc.ui.hasPermission as permitted
import app.geoloc.ui.rotateBitmap as rotated
import app.geoloc.ui.saveSetting as save
import app.geoloc.ui.toLatLng as latLng
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.norleren.gl.KGL
import java.io.File

// Entries under the names the app's files import; each hands on to its look-alike in
// app.geoloc.ui.AndroidExt or to the service it names.

val accessor: KGL.accessor get() = KGL.accessor

fun Activity.getKglFromActivity(): KGL = kglOf()

fun kgl(ctx: Context): KGL = ctx.kglOfContext()

/**
 * Null when instanceRef is unset; otherwise whatever its get returns.
 */
fun getAppInstance(): KGL? = KGL.instanceRef?.get()

fun hasPermission(ctx: Context, permission: String): Boolean = ctx.permitted(permission)

fun getDefaultDrawable(activity: Activity): Drawable = activity.defaultDrawable()

/**
 * A null receiver is escaped as an empty string, so the result is never null.
 */
fun String?.escapeJson(): String = orEmpty().escaped()

fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap = drawable.toBitmap(width, height)

fun Context.saveSetting(name: String, value: Any) = save(name, value)

fun Bitmap.rotateBitmap(angle: Float): Bitmap = rotated(angle)

/**
 * Without the JvmName this would clash on the JVM with the extension above, since both compile to
 * a static method taking Bitmap and float.
 */
@JvmName("rotateBitmapOf")
fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap = bitmap.rotated(angle)

fun Location.toLatLng(): LatLng = latLng()

fun LatLng.distanceBetween(other: LatLng): Float = distanceTo(other)

fun copyFile(from: File, to: File) = from.copyTo(to)

fun getLastLocation(manager: LocationManager): Location? = manager.getBestLastKnownLocation()

fun Context.getSettings(): Analytics = analytics

/**
 * The JvmName keeps the property's getter from clashing with getRemoteConfig below. getInstance
 * returns the default Firebase app's instance.
 */
val remoteConfig: FirebaseRemoteConfig @JvmName("remoteConfigValue") get() = FirebaseRemoteConfig.getInstance()

fun getRemoteConfig(): FirebaseRemoteConfig = remoteConfig

fun getRemoteValue(config: FirebaseRemoteConfig, key: String): FirebaseRemoteConfigValue? = config.getValue(key)

fun fetchRemoteConfig() {
    // fetchAndActivate runs asynchronously and its Task is not kept, so callers learn neither when
    // it completes nor whether it failed.
    remoteConfig.fetchAndActivate()
}

fun logException(e: Throwable) {
    // Logs at warning level rather than error level as util.logError does; both record the
    // throwable in Crashlytics.
    Log.w("KGL", e)
    FirebaseCrashlytics.getInstance().recordException(e)
}
