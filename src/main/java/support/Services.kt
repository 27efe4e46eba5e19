/*
 * Typed getters for system services on a Context. Each access calls getSystemService again and
 * casts the result.
 */
package support

import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.os.PowerManager

/**
 * If the lookup returns null, the non-null cast throws instead of yielding null.
 */
val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

val Context.powerManager: PowerManager
    get() = getSystemService(Context.POWER_SERVICE) as PowerManager

val Context.locationMngr: LocationManager
    get() = getSystemService(Context.LOCATION_SERVICE) as LocationManager

val Context.audioManager: AudioManager
    get() = getSystemService(Context.AUDIO_SERVICE) as AudioManager

object NotificationUtils {
    /**
     * A plain function for callers that cannot use the extension property.
     */
    fun notificationManager(context: Context): NotificationManager = context.notificationManager
}
