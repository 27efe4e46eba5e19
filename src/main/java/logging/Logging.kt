package logging

import android.util.Log

/** The project's log: Logging.logger.log(title) gives an entry to write as info or error. */
object Logging {
    val logger = Logger()

    class Logger {
        fun log(title: String) = Entry(title)
    }

    class Entry(private val title: String) {
        fun info(message: String) {
            Log.i(TAG, "$title\n$message")
        }

        fun error(throwable: Throwable) {
            Log.e(TAG, title, throwable)
        }
    }

    private const val TAG = "Logging"
}
