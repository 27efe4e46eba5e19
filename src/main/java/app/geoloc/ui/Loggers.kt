package app.geoloc.ui

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** Reports a caught error to Crashlytics as a non-fatal, with its tag in the log. */
object ErrorLogger {
    fun log(throwable: Throwable, tag: String? = null) {
        Log.e(tag ?: "ErrorLogger", throwable.message, throwable)
        try {
            val crashlytics = FirebaseCrashlytics.getInstance()
            tag?.let { crashlytics.log(it) }
            crashlytics.recordException(throwable)
        } catch (e: IllegalStateException) {
            // Firebase not initialised yet: the log line above is all there is.
        }
    }
}

/** Adds a line to the Crashlytics log sent with the next report. */
object AppLogger {
    fun log(message: String) {
        Log.i("AppLogger", message)
        try {
            FirebaseCrashlytics.getInstance().log(message)
        } catch (e: IllegalStateException) {
        }
    }
}
