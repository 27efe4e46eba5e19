/*
 * Gathers UI helpers in the ui package. Most hand on to app.geoloc.ui extensions imported under
 * other names, or to utils. Three do their own work: they open the app's store page, open the
 * location settings, or play a muted looping video behind a layout's children. Only the video
 * helper changes the view tree; the forwarding functions keep no state.
 */
package ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.provider.Settings
import android.view.ViewGroup
import android.widget.VideoView
import app.geoloc.ui.dismissDialog as dismissQuietly
import app.geoloc.ui.formatLatLng as formatted
import app.geoloc.ui.getDefaultDrawable as defaultDrawable
import app.geoloc.ui.getKglFromActivity as kglOf
import app.geoloc.ui.hasLocationPermissions as locationPermitted
import app.geoloc.ui.hasPermission as permitted
import app.geoloc.ui.ripplepaint
import app.geoloc.ui.toBundle as bundleOf
import app.geoloc.ui.toLatLng as latLng
import app.geoloc.ui.vibrate as buzz
import com.google.android.gms.maps.model.LatLng
import com.norleren.gl.KGL
import com.skyfishjy.library.RippleBackground

// Entries under the names the app's files import; each hands on to its look-alike in
// app.geoloc.ui.AndroidExt.

fun getKglFromActivity(activity: Activity): KGL = activity.kglOf()

/**
 * Hands on to utils.getAppInstance, so the result is null whenever no KGL instance reference is
 * set.
 */
fun getAppInstance(): KGL? = utils.getAppInstance()

fun hasPermission(ctx: Context, permission: String): Boolean = ctx.permitted(permission)

fun hasLocationPermissions(ctx: Context): Boolean = ctx.locationPermitted

fun vibrate(vibrator: Vibrator) = vibrator.buzz()

fun Location.toLatLng(): LatLng = latLng()

fun formatLatLng(latLng: LatLng): String = latLng.formatted()

fun toBundle(pair: Pair<String, Any>): Bundle = bundleOf(pair)

fun getRipplePaint(ripple: RippleBackground): Paint? = ripple.ripplepaint

fun getDefaultDrawable(activity: Activity) = activity.defaultDrawable()

fun dismissDialog(dialog: DialogInterface) = dialog.dismissQuietly()

/** Asks for a rating: opens the app's store page. */
fun requestReview(activity: Activity) {
    // The market scheme together with this app's package name opens the app's own store listing in
    // a store app.
    val page = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
    // Without this check, startActivity would throw ActivityNotFoundException when no app handles
    // market links. In that case nothing happens.
    if (page.resolveActivity(activity.packageManager) != null) activity.startActivity(page)
}

/** Opens the system's location settings, answering to [requestCode]. */
fun enableLocationSettings(activity: Activity, requestCode: Int) {
    // The settings screen's result comes back to the activity's onActivityResult under
    // requestCode, so the caller can check location again afterwards.
    activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)
}

/** Plays the raw video muted and looping behind the group's other children. */
fun ViewGroup.addVideoBackground(rawRes: Int) {
    val video = VideoView(context)
    // Index 0 puts the video first in drawing order, so every other child draws over it. The
    // layout params make it fill the group.
    addView(video, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    // A raw resource is addressed by an android.resource URI built from the package name and the
    // resource id.
    video.setVideoURI(Uri.parse("android.resource://${context.packageName}/$rawRes"))
    video.setOnPreparedListener { player ->
        player.isLooping = true
        // Zero volume on both channels mutes the video. Starting it only in the prepared callback
        // keeps playback from beginning before the source is ready.
        player.setVolume(0f, 0f)
        video.start()
    }
}
