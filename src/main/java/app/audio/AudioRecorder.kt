package app.audio

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.util.Log
import kotlin.math.max

/**
 * Push-to-talk capture. Reads 16-bit mono PCM from the microphone on its own thread and hands each
 * chunk to onChunk (WTManager.sendToMembers); once stopped, a null chunk tells the peers that the
 * message has ended (AudioPlayer plays the same format).
 */
class AudioRecorder(private val onChunk: (ByteArray?) -> Unit) {
    @Volatile
    var isRunning: Boolean = false
        private set

    @Volatile
    private var thread: Thread? = null

    fun start() {
        if (isRunning) return
        isRunning = true
        val previous = thread
        val next = Thread({
            previous?.join()
            record()
        }, "WTRecorder")
        thread = next
        next.start()
    }

    fun stop() {
        isRunning = false
    }

    @SuppressLint("MissingPermission")
    private fun record() {
        val size = max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), CHUNK_SIZE)
        var record: AudioRecord? = null
        try {
            record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
            record.startRecording()
            val buffer = ByteArray(CHUNK_SIZE)
            while (isRunning && thread === Thread.currentThread()) {
                val read = record.read(buffer, 0, buffer.size)
                if (read < 0) break
                if (read > 0) onChunk(buffer.copyOf(read))
            }
        } catch (e: Exception) {
            Log.e("AudioRecorder", "recording failed", e)
        } finally {
            record?.release()
            if (thread === Thread.currentThread()) isRunning = false
            onChunk(null)
        }
    }

    companion object {
        const val SAMPLE_RATE = 16000
        const val CHUNK_SIZE = 3200 // 100 ms
    }
}
