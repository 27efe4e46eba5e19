/*
 * Forwards to the app.geoloc.ui and android.ext helpers under names kept in this package, and adds
 * no logic of its own.
 */
package extensions

import analytics.Analytics
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.ext.setOnClickAction as onClick
import app.geoloc.ui.analytics
import app.geoloc.ui.getKglFromActivity
import app.geoloc.ui.hideNavBarAndTransparentStatus as hideBars
import app.geoloc.ui.putPair as put
import com.norleren.gl.KGL

// Entries under the names the app's files import; each hands on to its look-alike.

fun getActivitySingle(activity: Activity): KGL = activity.getKglFromActivity()

/**
 * Despite its name, this returns the context's analytics object.
 */
fun getSettings(context: Context): Analytics = context.analytics

fun SharedPreferences.putPair(pair: Pair<String, Any>) = put(pair)

/**
 * Takes the activity as an argument rather than as a receiver.
 */
fun hideNavBarAndTransparentStatus(activity: Activity) = activity.hideBars()

fun View.setOnClickAction(action: (View) -> Unit) = onClick(action)
