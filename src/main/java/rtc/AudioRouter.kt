/*
 * Wraps the system AudioManager, obtained in create, to send call audio to the speaker or the
 * earpiece.
 */
package rtc

import android.content.Context
import android.media.AudioManager

/**
 * Routes call audio: the walkie-talkie plays through the speaker.
 */
class AudioRouter private constructor(private val audioManager: AudioManager) {

    enum class AudioDevice { SPEAKER_PHONE, EARPIECE }

    fun setDefaultDevice(device: AudioDevice) {
        // Sets communication mode first; the speakerphone is then on for SPEAKER_PHONE and off for
        // EARPIECE.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = device == AudioDevice.SPEAKER_PHONE
    }

    companion object {
        fun create(context: Context): AudioRouter =
            AudioRouter(context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
    }
}
