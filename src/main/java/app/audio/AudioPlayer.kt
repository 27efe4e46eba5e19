/*
 * Plays streamed PCM chunks: addChunk and endStream only enqueue into a blocking queue, and the
 * first time deferred is cleared a single "WTPlayer" thread drains that queue into an AudioTrack.
 * A lock on the player guards started, finished and onFinished. The finished callback therefore
 * runs on the drain thread when it was set first, or inside setOnFinished when draining already
 * ended.
 */
package app.audio

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.util.Log
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Plays one push-to-talk message as its chunks arrive (16-bit mono PCM, as AudioRecorder sends
 * it). Chunks are kept while the player is deferred; clearing `deferred` starts playback. The
 * message ends with endStream(), or when no chunk arrives for STALL_MS; then onFinished runs.
 */
class AudioPlayer {
    /**
     * END is an empty array matched by identity, so a caller's own zero-length chunk is written as
     * data and does not end the message.
     */
    private val chunks = LinkedBlockingQueue<ByteArray>()
    private var onFinished: (() -> Unit)? = null
    private var finished = false
    private var started = false

    /**
     * Starts true, so chunks pile up in the queue until a caller sets it to false; later changes
     * never start a second playback because play checks started.
     */
    var deferred: Boolean = true
        set(value) {
            field = value
            if (!value) play()
        }

    fun addChunk(data: ByteArray) {
        chunks.add(data)
    }

    fun endStream() {
        chunks.add(END)
    }

    fun setOnFinished(action: () -> Unit) {
        // The action is stored and finished is read under the same lock that drain's finally uses,
        // so the callback cannot be lost: either drain sees the action, or this call sees finished
        // and runs it.
        val runNow = synchronized(this) {
            onFinished = action
            finished
        }
        if (runNow) action()
    }

    private fun play() {
        synchronized(this) {
            if (started) return
            started = true
        }
        Thread(::drain, "WTPlayer").start()
    }

    private fun drain() {
        var track: AudioTrack? = null
        try {
            // The buffer is at least one chunk (3200 bytes) even when the platform minimum is
            // smaller.
            val size = max(AudioTrack.getMinBufferSize(AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioRecorder.CHUNK_SIZE)
            track = AudioTrack(AudioManager.STREAM_MUSIC, AudioRecorder.SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM)
            track.play()
            while (true) {
                // A null from poll means no chunk came for 10 s; it ends playback just as END
                // does.
                val chunk = chunks.poll(STALL_MS, TimeUnit.MILLISECONDS)
                if (chunk == null || chunk === END) break
                track.write(chunk, 0, chunk.size)
            }
            track.stop()
        } catch (e: Exception) {
            Log.e("AudioPlayer", "playback failed", e)
        } finally {
            // Runs after a normal end and after a failure alike, so the track is released and the
            // finished callback fires even when creating or writing to the track throws.
            track?.release()
            val action = synchronized(this) {
                finished = true
                onFinished
            }
            action?.invoke()
        }
    }

    private companion object {
        val END = ByteArray(0)
        const val STALL_MS = 10_000L
    }
}
