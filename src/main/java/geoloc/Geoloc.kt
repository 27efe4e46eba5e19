package geoloc

import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Vibrator
import app.geoloc.ui.getKgl as kglOf
import app.geoloc.ui.isTabletMode
import app.geoloc.ui.minDisplaySize
import app.geoloc.ui.toLatLng as latLng
import app.geoloc.ui.vibrate as buzz
import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.KGL

// Entries under the names the app's files import; each hands on to its look-alike in
// app.geoloc.ui.AndroidExt.

fun Context.getKgl(): KGL = kglOf()

val Activity.kgl: KGL
    get() = kglOf()

fun Context.getMinDisplaySize(): Int = minDisplaySize

fun Context.getConfigBoolean(): Boolean = isTabletMode

fun Location.toLatLng(): LatLng = latLng()

fun Vibrator.vibrate() = buzz()
