package app.map

import android.content.Context
import android.content.SharedPreferences
import app.geoloc.ui.putPair

/**
 * Small helper around SharedPreferences to read/write boolean flags (default true).
 */
class PreferenceStore(
    ctx: Context,
    private val prefsName: String,
) {
    private val prefs: SharedPreferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    /**
     * Missing keys read as true, so a flag stays on until explicitly stored as false.
     */
    fun getBoolean(key: String) = prefs.getBoolean(key, true)

    fun putBoolean(key: String, b: Boolean) {
        prefs.putPair(key to b)
    }
}
