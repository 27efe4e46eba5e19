package spay.sdk.utils.receiver

import android.content.Intent

/** Receives the SMS user-consent answer for the one-time code. */
object OtpReceiver {
    /** Told whether the consent intent arrived: onSuccess gets the intent to start, onFailure none. */
    interface Listener {
        fun onSuccess(intent: Intent?)
        fun onFailure()
    }
}
