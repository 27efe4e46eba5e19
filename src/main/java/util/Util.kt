/*
 * Helpers in the util package. Most hand on to android.ext, app.geoloc.ui, ui or utils; the
 * exception is logError, which writes to Logcat and to Crashlytics. ReportedError is a plain
 * Exception that carries only a message.
 */
package util

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.ext.batteryIntent
import android.ext.dpToPx as toPx
import android.ext.hideKeyboard as hide
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.geoloc.ui.analytics
import app.geoloc.ui.escapeJson as escaped
import app.geoloc.ui.getKgl as kglOf
import app.geoloc.ui.getKglFromFragment as kglOfFragment
import ui.addVideoBackground as addVideo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norleren.gl.KGL

// Entries under the names the app's files import; each hands on to its look-alike.

/** An error the app reports to crash reporting without throwing it. */
class ReportedError(message: String) : Exception(message)

/**
 * Logs at error level under the KGL tag, then records the throwable in Crashlytics as a non-fatal.
 * Nothing is rethrown to the caller.
 */
fun logError(error: Throwable) {
    Log.e("KGL", error.message, error)
    FirebaseCrashlytics.getInstance().recordException(error)
}

fun hideKeyboard(view: View) = view.hide()

fun Context.getSettings(): Analytics = analytics

fun getKglFromFragment(fragment: android.app.Fragment): KGL = fragment.kglOfFragment()

fun Context.getKgl(): KGL = kglOf()

fun Context.getBatteryIntent(): Intent = batteryIntent

/**
 * Same lookup as utils.getAppInstance; null when no KGL instance reference is set.
 */
fun getAppInstance(): KGL? = utils.getAppInstance()

fun escapeJson(s: String): String = s.escaped()

fun dpToPx(dp: Int): Int = dp.toPx()

fun ViewGroup.addVideoBackground(rawRes: Int) = addVideo(rawRes)
