package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's analytics: events and user properties go to Firebase Analytics, the user id to
 * Analytics and Crashlytics.
 */
class Analytics(context: Context) {
    private val firebase = FirebaseAnalytics.getInstance(context.applicationContext)

    /** Nothing is preloaded: Firebase Analytics keeps its own state. */
    fun load() {}

    fun setUserId(id: String) {
        firebase.setUserId(id)
        FirebaseCrashlytics.getInstance().setUserId(id)
    }

    fun logEvent(name: String, params: Bundle? = null) = firebase.logEvent(name, params)

    fun trackEvent(name: String, params: Bundle?) = logEvent(name, params)

    fun setUserProperty(name: String, value: String?) = firebase.setUserProperty(name, value)

    fun setProperty(name: String, value: Any?) = setUserProperty(name, value?.toString())
}
