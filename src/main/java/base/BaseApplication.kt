package base

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.norleren.gl.KGL

/**
 * The app's Application base: sets up the push id that other members' pushes reach this device by.
 */
open class BaseApplication : Application() {

    /** Stores this device's push id as the user's fcm and sends it with the member record. */
    fun setupOneSignal(context: Context) {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            val self = (context.applicationContext as KGL).self
            if (self.fcm != token) {
                self.fcm = token
                self.send()
            }
        }
    }
}
