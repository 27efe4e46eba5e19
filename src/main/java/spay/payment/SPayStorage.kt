package spay.payment

import android.content.SharedPreferences

/** The SDK's own preferences: what it keeps between runs, such as its session cookies. */
class SPayStorage(private val preferences: SharedPreferences) : PrefsStore {
    override fun contains(key: String): Boolean = preferences.contains(key)

    override fun getString(key: String, defaultValue: String?): Any? = preferences.getString(key, defaultValue)

    override fun prefs(): SharedPreferences = preferences

    override fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun save(key: String, value: String) = putString(key, value)
}
