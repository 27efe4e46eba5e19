/*
 * Adds extension functions and top-level helpers that the app's screens and services call
 * directly: storing doubles and typed pairs in preferences, window and system-bar setup, bitmap
 * transforms, distance and coordinate text, JSON escaping, Firebase reads, and lookup of the KGL
 * application object. The only shared state is two lazily computed manufacturer flags, each
 * evaluated once on first use. Most helpers return a new value built from their receiver, but a
 * few change it: drawableToBitmap sets the drawable's bounds, applyExifOrientation recycles the
 * source bitmap, and getBestLastKnownLocation renames the provider of the fix it returns. Several
 * helpers branch on Build.VERSION.SDK_INT and fall back to deprecated APIs on older releases.
 */
package app.geoloc.ui

import analytics.Analytics
import android.app.Activity
import android.app.Fragment
import android.app.ForegroundServiceStartNotAllowedException
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.Button
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.exifinterface.media.ExifInterface
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.view.activity.MapActivity
import com.skyfishjy.library.RippleBackground
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import app.core.Requirement
import helpers.doAsync
import helpers.windowManager
import streams.doSafe

/**
 * Reads a double stored by putDouble as raw long bits; the default goes through the same bit
 * conversion, so a missing key returns it exactly. A key that holds a non-long value makes getLong
 * throw ClassCastException.
 */
fun SharedPreferences.getDouble(key: String, default: Double): Double {
    return java.lang.Double.longBitsToDouble(
        this.getLong(
            key,
            java.lang.Double.doubleToRawLongBits(default)
        )
    )
}

/**
 * Stores the exact bit pattern, so values such as NaN or -0.0 survive a round trip through
 * getDouble.
 */
fun SharedPreferences.Editor.putDouble(key: String, value: Double): SharedPreferences.Editor {
    return this.putLong(key, java.lang.Double.doubleToRawLongBits(value))
}

/**
 * Each object is a () -> Boolean and serves as the lazy initializer, so Build.MANUFACTURER is
 * compared only on first access.
 */
private val meizuCheckLazy by lazy(MeizuCheck)
private val asusCheckLazy by lazy(AsusCheck)

/**
 * Only latitude and longitude are copied; time, accuracy and altitude keep their Location
 * defaults.
 */
fun LatLng.toLocation(): Location {
    return Location("dummy").apply {
        latitude = this@toLocation.latitude
        longitude = this@toLocation.longitude
    }
}

// Reads the private paint of the ripple view via reflection
val RippleBackground.ripplepaint: Paint?
    get() {
        // Any reflection failure, such as a missing field or a value that is not a Paint, yields
        // null instead of throwing.
        return try {
            val d = RippleBackground::class.java.getDeclaredField("paint")
            d.isAccessible = true
            (d.get(this) as? Paint)
        } catch (e: Exception) {
            null
        }
    }

 /**
  * Taking the larger side makes the result the same in portrait and landscape.
  */
 @Suppress("DEPRECATION")
val Activity.maxDisplaySize: Int
    get() {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return max(point.x, point.y)
    }

/**
 * The smaller side, which likewise does not depend on orientation.
 */
@Suppress("DEPRECATION")
val Context.minDisplaySize: Int
    get() {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        return min(point.x, point.y)
    }

/**
 * Every check must pass; the foreground-service-location and background checks short-circuit to
 * true below API 34 and API 29.
 */
val Context.hasLocationPermissions: Boolean
    get() =
        checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                (Build.VERSION.SDK_INT < 34 || checkSelfPermission(android.Manifest.permission.FOREGROUND_SERVICE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
                (Build.VERSION.SDK_INT < 29 || checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)

@Suppress("DEPRECATION")
fun Activity.hideNavBar() {
    // On API 30+ only the navigation bars are hidden, and a swipe shows them temporarily; any
    // exception is only logged, so the window may stay unchanged.
    if (Build.VERSION.SDK_INT >= 30) {
        try {
            WindowCompat.setDecorFitsSystemWindows(window, false)

            window.insetsController?.apply {
                hide(
                    WindowInsets.Type.navigationBars()
                )
                setSystemBarsBehavior(
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                )
            }
        } catch (e: Exception) {
            Log.e("FATAL EXCEPTION", "hideNavBar:\n$e")
        }
    } else {
        // Legacy flags for older releases: sticky immersive hiding of the navigation bar only.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    }
    // Runs on both branches, so the bar is transparent whenever it reappears.
    window.navigationBarColor = Color.TRANSPARENT
}

@Suppress("DEPRECATION")
fun Activity.hideNavBarAndTransparentStatus() {
    // Same as hideNavBar, but it also hides the status bar and makes both bars transparent.
    if (Build.VERSION.SDK_INT >= 30) {
        try {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            window.insetsController?.apply {
                hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
                setSystemBarsBehavior(
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                )
            }
        } catch (e: Exception) {
            Log.e("FATAL EXCEPTION", "hideNavBarAndTransparentStatus:\n$e")
        }
    } else {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.navigationBarColor = Color.TRANSPARENT
        window.statusBarColor = Color.TRANSPARENT
    }
}

/**
 * Returns false both for a package that is not installed and for one that is installed but
 * disabled.
 */
fun Context.isPackageEnabled(packageName: String): Boolean {
    return try {
        val state = packageManager.getApplicationInfo(packageName, 0).enabled
        state
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * With no map the zoom counts as 0. Only a zoom strictly above 5 counts as zoomed in.
 */
fun MapActivity.isZoomedIn(): Boolean {
    return (uniMap?.getZoom() ?: 0f) > 5f
}

/**
 * The three listed countries get feet and miles in formatDistance; any other country, including an
 * empty one from a language-only locale, gets metric.
 */
val Locale.isNonUsLocale: Boolean
    get() {
        return country !in setOf("US", "LR", "MM")
    }

val Context.isTabletMode: Boolean
    get() = this.resources.getBoolean(R.bool.isTablet)

/**
 * Rotates about the centre, and createBitmap enlarges the output to fit, so a 100×50 bitmap
 * rotated 90° becomes 50×100. The receiver is left intact.
 */
fun Bitmap.rotateBitmap(angle: Float): Bitmap {
    val matrix = Matrix().apply {
        reset()
        postRotate(angle, this@rotateBitmap.width / 2f, this@rotateBitmap.height / 2f)
    }
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

/**
 * A missing tag reads as 1 (normal). Normal, undefined and unknown values return the receiver
 * itself; every other value returns a new bitmap and recycles the receiver, so callers must use
 * only the result.
 */
private fun Bitmap.applyExifOrientation(exif: ExifInterface): Bitmap {
    val matrix = Matrix()
    when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
        ExifInterface.ORIENTATION_NORMAL -> return this
        ExifInterface.ORIENTATION_UNDEFINED -> return this
        ExifInterface.ORIENTATION_TRANSPOSE -> {
            matrix.setRotate(90f);matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
        ExifInterface.ORIENTATION_TRANSVERSE -> {
            matrix.setRotate(-90f);matrix.postScale(-1f, 1f)
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270f)
        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
        ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
            matrix.setRotate(180f);matrix.postScale(-1f, 1f)
        }
        else -> return this
    }
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true).also { recycle() }
}

/**
 * The stream is closed by use once EXIF has been parsed. An unreadable uri or any exception
 * returns the receiver unchanged.
 */
fun Bitmap.correctExifRotation(ctx: Context, uri: Uri): Bitmap {
    try {
        Log.wtf("Exif", "started")
        val stream = ctx.contentResolver.openInputStream(uri) ?: return this
        val exif = stream.use { ExifInterface(it) }
        Log.wtf("Got exif", exif.toString())
        return this.applyExifOrientation(exif)
    } catch (e: Exception) {
        Log.wtf("Exif", e)
        return this
    }
}

/**
 * Any exception from dismiss is swallowed, so this can be called on a dialog in any state.
 */
fun DialogInterface.dismissDialog() = try {
    this.dismiss()
} catch (e: Exception) {
}

@Suppress("DEPRECATION")
fun Context.saveWebp(name: String, bm: Bitmap) {
    // Runs on a background thread and overwrites cacheDir/name; quality 100 is used for the WEBP
    // compression.
    doAsync {
        val file = File(cacheDir, name)
        BufferedOutputStream(FileOutputStream(file)).doSafe {
            bm.compress(Bitmap.CompressFormat.WEBP, 100, this)
        }
    }
}

/**
 * Stretches to a size×size square without keeping the aspect ratio and without filtering.
 */
fun Bitmap.scaleBitmap(size: Int): Bitmap {
    return Bitmap.createScaledBitmap(this, size, size, false)
}

fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED

/**
 * Picks the typed editor call from the runtime type of the value; an unsupported type throws
 * NotImplementedError before anything is written.
 */
fun SharedPreferences.putPair(arg: Pair<String, Any>) {
    val edited = edit()

    val value = arg.second
    when (value) {
        is Int -> edited.putInt(arg.first, value)
        is String -> edited.putString(arg.first, value)
        is Boolean -> edited.putBoolean(arg.first, value)
        is Long -> edited.putLong(arg.first, value)
        is Double -> edited.putDouble(arg.first, value)
        is Float -> edited.putFloat(arg.first, value)
        else -> throw NotImplementedError("Extension not implemented for type ${value.javaClass}")
    }
    edited.apply { apply();commit() }
}

@Suppress("unused")
fun Button.tintImage(@ColorInt color: Int) {
    // compoundDrawables has one slot per side, and empty sides are null, so those are skipped.
    for (drawable in compoundDrawables) {
        @Suppress("IfThenToSafeAccess")
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}

/**
 * Writes nothing locally; the value goes to analytics as a user property in its toString form.
 */
fun Context.saveSetting(name: String, value: Any) {
    analytics.setUserProperty(name, value.toString())
}

@Suppress("DEPRECATION")
fun Vibrator.vibrate() {
    if (Build.VERSION.SDK_INT < 26) {
        vibrate(100)
    } else {
        vibrate(VibrationEffect.createOneShot(100, -1))
    }
}

/**
 * Anchors on the first child of the content view; !! throws if the content view has no child.
 */
fun Activity.showSnackbar(@StringRes resId: Int) =
    Snackbar.make(
        (findViewById<View>(android.R.id.content) as? ViewGroup)
            ?.getChildAt(0)!!,
        resId,
        Snackbar.LENGTH_LONG
    )
        .show()

/**
 * The started service still has to call startForeground itself.
 */
fun Context.startForegroundCompat(intent: Intent) {
    if (Build.VERSION.SDK_INT >= 31) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33+, if the notification requirement is not met, nothing is started and
                // the call only logs.
                if (!Requirement.NOTIFICATION.isAvailable(this)) {
                    Log.wtf("ForegroundServiceFailed", "Tiramisu")
                    return
                }
            }
            startForegroundService(intent)
        } catch (e: ForegroundServiceStartNotAllowedException) {
            Log.wtf("ForegroundServiceFailed", e)
        }
    } else {
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
    }
}

/**
 * Blocks while the geocoder runs, so it should be called off the main thread. It returns the first
 * address line, or an empty string when there is no result or the lookup fails.
 */
@Suppress("DEPRECATION")
fun Location.getAddressFromLocation(ctx: Context): String {
    val geocoder = Geocoder(ctx, Locale.getDefault())
    var addressString = ""
    try {
        val addressList = geocoder.getFromLocation(this.latitude, this.longitude, 1)
        if (!addressList.isNullOrEmpty()) {
            val address = addressList[0]
            addressString = address.getAddressLine(0)
        }
    } catch (e: Exception) {
        Log.wtf("WTF", e)
    }

    return addressString
}

/**
 * Also changes the drawable's own bounds to width×height, and those bounds stay set after the
 * call.
 */
fun Drawable.drawableToBitmap(width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, width, height)
    draw(canvas)
    return bitmap
}

/**
 * Holds a single entry; a value of any other type, such as Double or Float, gives an empty Bundle
 * without error.
 */
fun toBundle(p: Pair<String, Any>): Bundle {
    val b = Bundle()
    with(b) {
        val value = p.second
        when (value) {
            is String -> putString(p.first, value)
            is Int -> putInt(p.first, value)
            is Long -> putLong(p.first, value)
            is Boolean -> putBoolean(p.first, value)
            is Parcelable -> putParcelable(p.first, value)
        }
    }
    return b
}

/**
 * Takes meters. Examples: 850 gives "850 m" and 1530 gives "1.5 km"; in US style 1000 m is 3280.84
 * ft ("3281 ft") and 2000 m is 6561.68 ft, or about 1.24 mi ("1.2 mi"). String.format uses the
 * default locale, so the decimal separator can be a comma.
 */
fun formatDistance(distance: Float): String {
    return if (Locale.getDefault().isNonUsLocale) {
        if (distance < 1000) {
            String.format("%.0f m", distance)
        } else {
            val distanceKm = distance / 1000
            String.format("%.1f km", distanceKm)
        }
    } else {
        val distanceFeet = distance * 3.28084f // meters to feet conversion
        if (distanceFeet < 5280) {
            String.format("%.0f ft", distanceFeet)
        } else {
            val distanceMiles = distanceFeet / 5280 // feet to miles conversion
            String.format("%.1f mi", distanceMiles)
        }
    }
}

/**
 * Applies child once per component in order; with no components it returns the receiver.
 */
fun DatabaseReference.childPath(vararg pathComponents: String): DatabaseReference {
    var ref = this
    pathComponents.forEach {
        ref = ref.child(it)
    }
    return ref
}

@Suppress("DEPRECATION")
fun Bitmap.toBitmapDrawable() = BitmapDrawable(this)

/**
 * Copies the receiver into the target, overwriting it; use closes both streams, even on failure.
 */
fun File.copyFile(file: File) {
    this.inputStream().use { input ->
        file.outputStream().use { output ->
            input.copyTo(output)
        }
    }
}

/**
 * Null when instanceRef is null or its get() returns null.
 */
val getAppInstance: KGL? get() = KGL.accessor.instanceRef?.get()

/**
 * The output starts fully transparent, so everything outside the circle stays transparent. The
 * radius is half the width, so for a non-square bitmap only a centred circle of that size is kept.
 */
fun Bitmap.toCircleBitmap(): Bitmap {
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val path = Path()
    path.addCircle(width / 2f, height / 2f, width / 2f, Path.Direction.CCW)
    canvas.clipPath(path)

    // Draw the original bitmap onto the canvas
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    canvas.drawBitmap(this, Rect(0, 0, width, height), Rect(0, 0, width, height), Paint(paint))

    return output
}

/**
 * A null argument logs nothing; the return inside the inline run leaves the function itself.
 */
inline fun logDebug(s: String?): Unit = run { s ?: return; Log.d("¯\\_(ツ)_/¯", s) }
inline fun logWarning(e: Throwable?): Unit = run { e ?: return; Log.w("¯\\_(ツ)_/¯", e) }

/**
 * Straight-line distance in meters from Location.distanceTo; the empty provider names play no part
 * in it.
 */
fun LatLng.distanceBetween(latLng: LatLng): Float {
    val location1 = Location("").apply {
        latitude = this@distanceBetween.latitude
        longitude = this@distanceBetween.longitude
    }
    val location2 = Location("").apply {
        latitude = latLng.latitude
        longitude = latLng.longitude
    }
    return location1.distanceTo(location2)
}

/**
 * Splits the absolute value into degrees, minutes and seconds. 48.8584 gives 48°, then 0.8584×60 =
 * 51.504 gives 51', then 0.504×60 = 30.24 gives 30.24". The sign is dropped here.
 */
private fun formatCoordinate(coordinate: Double): String {
    val absCoordinate = abs(coordinate)
    val degrees = floor(absCoordinate)
    val exactMinutes = (absCoordinate - degrees) * 60
    val minutes = floor(exactMinutes)
    val seconds = (exactMinutes - minutes) * 60

    return "${degrees.toInt()}° ${minutes.toInt()}' ${formatDecimal(seconds, 2)}\""
}

fun LatLng.formatLatLng(): String {
    val latitudeFormatted = formatCoordinate(latitude)
    val longitudeFormatted = formatCoordinate(longitude)

    // The hemisphere letters restore the sign dropped by formatCoordinate; exactly zero counts as
    // N or E.
    val latitudeDirection = if (latitude >= 0) "N" else "S"
    val longitudeDirection = if (longitude >= 0) "E" else "W"

    return "$latitudeFormatted $latitudeDirection $longitudeFormatted $longitudeDirection"
}

/**
 * Uses the default locale, so the decimal separator follows the device.
 */
fun formatDecimal(number: Double, decimalPlaces: Int): String {
    return String.format("%.${decimalPlaces}f", number)
}

fun Location.toLatLng() = LatLng(latitude, longitude)

fun String.escapeJson(): String {

    val stringBuffer = StringBuffer()
    var i = 0
    while (i < this.length) {
        val unicode: String
        val hex: String
        val ch = this[i]
        when (ch) {
            '"' -> {
                stringBuffer.append("\\\"")
            }

            '\\' -> {
                stringBuffer.append("\\\\")
            }

            '\b' -> {
                stringBuffer.append("\\b")
            }

            '\u000C' -> {
                stringBuffer.append("\\f")
            }

            '\n' -> {
                stringBuffer.append("\\n")
            }

            '\r' -> {
                stringBuffer.append("\\r")
            }

            '\t' -> {
                stringBuffer.append("\\t")
            }

            '/' -> {
                stringBuffer.append("\\/")
            }

            in '\u0000'..'\u001F', in '\u007F'..'\u009F',
            in '\u2000'..'\u20FF' -> {
                hex = Integer.toHexString(ch.code)
                stringBuffer.append("\\u")
                for (j in hex.length..3) {
                    stringBuffer.append('0')
                }
                unicode = hex.uppercase()
                stringBuffer.append(unicode)
            }
            else -> stringBuffer.append(ch)
        }
        i++
    }
    return stringBuffer.toString()
}

// Writes a placeholder child so the query is synced, then reads it once
fun Query.forceGet(body: (Any?) -> Any?) {
    // The listener is attached only after the placeholder write completes, in the completion
    // callback.
    ref.keepSynced(true)
    ref.child("0").setValue("0") { _, _ ->
        onForceGetResult(body)
    }
}

private fun Query.onForceGetResult(body: (Any?) -> Any?) {
    keepSynced(true)
    // Syncing on the query is switched on before the single read, and syncing on the underlying
    // ref is switched off right after the listener is added.
    addListenerForSingleValueEvent(ForceGetListener(body, this))
    ref.keepSynced(false)
}

/**
 * Returns null when the child does not exist.
 */
fun DataSnapshot.childValue(key: String): Any? = child(key).getValue()

/**
 * Builds a new Analytics instance on every access.
 */
val Context.analytics: Analytics
    get() = Analytics(this)

/**
 * !! throws if the drawable resource cannot be loaded.
 */
fun Activity.getDefaultDrawable() = ContextCompat.getDrawable(this, R.drawable.ic_work)!!

val Context.batteryLevel: Int?
    get() {
        // A null receiver registers nothing and returns the current sticky battery intent, or null
        // if there is none.
        val batteryIntent =
            this.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                ?: return null
        val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        if (level == -1 || scale == -1) {
            return null
        }
        // Scales to a percentage: level 45 with scale 50 gives 4500/50 = 90, returned as -90 while
        // charging. A charging level of 0% returns 0, the same as when not charging.
        val percent = (((level * 100).toFloat()) / scale.toFloat()).roundToInt()
        val isCharging =
            batteryIntent.getIntExtra(
                BatteryManager.EXTRA_STATUS,
                -1
            ) == BatteryManager.BATTERY_STATUS_CHARGING
        return if (isCharging) {
            -percent // Return negative value to indicate charging
        } else {
            percent
        }
    }

fun Context.vectorToBitmap(@DrawableRes drawableRes: Int): Bitmap {

    val drawable = AppCompatResources.getDrawable(this, drawableRes)!!
    // Uses the intrinsic size; a drawable without one reports -1, and then createBitmap throws.
    val bitmap = Bitmap.createBitmap(
        drawable.intrinsicWidth,
        drawable.intrinsicHeight,
        Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
}

/**
 * Cached after the first call, through asusCheckLazy.
 */
fun isAsus(): Boolean {
    return asusCheckLazy
}

fun isMeizu(): Boolean {
    return meizuCheckLazy
}

/**
 * Resolves from the most direct source: the context itself, the owning application, the
 * application context, and finally the global instance; the last step throws if no instance is
 * held.
 */
fun Context.getKgl(): KGL =
    when (this) {
        is KGL -> this
        is Activity -> this.getKglFromActivity()
        is Service -> this.getKglFromService()
        else -> {
            when (applicationContext) {
                is KGL -> applicationContext as KGL
                else -> KGL.accessor.instanceRef!!.get()!!
            }
        }
    }

fun Activity.getKglFromActivity(): KGL = application as KGL
/**
 * Goes through the fragment's activity, so it needs the fragment to be attached.
 */
fun Fragment.getKglFromFragment(): KGL = this.activity.getKglFromActivity()
fun Service.getKglFromService(): KGL = application as KGL


/**
 * Keeps the fix with the newest time across all providers; a SecurityException stops the scan and
 * keeps what was found so far.
 */
fun LocationManager.getBestLastKnownLocation(): Location? {
    var last: Location? = null
    try {
        allProviders.forEach {
            val l = getLastKnownLocation(it)
            if (l != null && (last == null || last!!.time < l.time))
                last = l
        }
    } catch (ignore: SecurityException) {
    }
    // Renames the provider on the returned object, so callers can tell it came from this lookup;
    // null when no provider has a fix.
    last?.provider = "lkl" // last known location
    return last
}
