/*
 * Coordinates push-to-talk across members. It holds one WTConnection per member id, sends recorder
 * output to all of them, and lets only one incoming stream play at a time. startRecording opens
 * connections to eligible Android members and starts AudioRecorder, whose chunks arrive in
 * sendToMembers. A Timer re-arms a three-minute idle check, which shuts down every connection and
 * stops WTService.
 */
package app.audio

import android.util.Log
import app.geoloc.ui.getAppInstance
import android.ext.Clock
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.walkietalkie.WTService
import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.stopService

object WTManager {
    /**
     * A plain HashMap; every access here and in WTConnection synchronizes on it.
     */
    val connections: HashMap<String, WTConnection> = HashMap()
    val pendingPlayers: ConcurrentLinkedQueue<AudioPlayer> by lazy { ConcurrentLinkedQueue<AudioPlayer>() }
    private val recorder = AudioRecorder(::sendToMembers)
    private var tempFile: File? = null
    /**
     * True until the first chunk goes out, so that chunk is preceded by "record".
     */
    private var recordingStarted: Boolean = true
    private var lastActivity: Long = 0
    private var busy = false
    private var timer: Timer = Timer()

    private fun checkShutdown() {
        // Example: if the last activity was four minutes ago, everything shuts down; with recent
        // activity and live connections, the check re-arms itself for another three minutes.
        if (Clock.now() - this.lastActivity > 3 * 60 * 1000 || synchronized(this.connections) { this.connections.isEmpty() }) {
            Log.wtf("WTCore", "Connection shutdown")
            shutdownConnections()
            getAppInstance?.stopService<WTService>()
        } else {
            this.timer.cancel()
            this.timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    checkShutdown()
                }
            }, 3 * 60 * 1000)
        }
    }

    private fun startForAndroidMembers() {
        val zone = getAppInstance ?: return
        val connectablePeers = zone.family.members.values.filter { it.isAndroid && it.isWtEnabled && UserData.wtMemberIds.contains(it.id!!) }
        for (peer in connectablePeers) {
            this.startConnection(peer)
        }
    }

    fun startConnection(member: Member, roomName: String? = null) {
        if (!member.isAndroid) {
            return
        }
        // A member that already has a connection is skipped, keeping one per member id.
        if (synchronized(connections) { connections[member.id] } != null) {
            return
        }

        val zone: KGL = KGL.instanceRef?.get() ?: return

        val connection = WTConnection(member, zone)
        connection.setRoomId(roomName)
        connection.connect()
        synchronized(connections) { connections[member.id!!] = connection }

        // Replaces any pending idle check, so the three minutes restart from this connection.
        this.timer.cancel()
        this.timer = Timer()
        this.timer.schedule(object : TimerTask() {
            override fun run() {
                checkShutdown()
            }
        }, 3 * 60 * 1000)
    }

    fun shutdownConnections() {
        doAsync {
            // A snapshot is taken under the lock because disconnect removes entries from this same
            // map.
            synchronized(connections) { connections.values.toSet() }.forEach({ it.disconnect() })
        }
    }

    fun isBusy(): Boolean {
        return busy
    }

    fun isRecording(): Boolean {
        return recorder.isRunning
    }

    fun hasIosMembers(): Boolean {
        val zone = getAppInstance ?: return false
        return zone.family.members.values.any { it.isIos && it.isWtEnabled && UserData.wtMemberIds.contains(it.id!!) }
    }

    fun sendToMembers(data: ByteArray?) {
        // A null before any chunk sends nothing and leaves the flag set. Otherwise every enabled
        // member gets the data, with the first call marking the start and null marking the stop.
        if (recordingStarted && data == null) {
            return
        }

        for (connection in synchronized(connections) { connections.values.filter { it.member.isWtEnabled && UserData.wtMemberIds.contains(it.member.id!!) } }) {
            connection.sendData(data, recordingStarted, data == null)
        }

        recordingStarted = false
    }

    fun enqueuePlayer(player: AudioPlayer) {
        // While not recording or busy, this player runs now, and when it finishes it starts the
        // next queued one. Otherwise it waits in pendingPlayers.
        if (!this.isRecording() && !this.busy) {
            this.setBusy(true)
            player.deferred = false
            player.setOnFinished {
                this.setBusy(false)
                val player = this.pendingPlayers.poll()
                if (player != null) {
                    this.enqueuePlayer(player)
                }
            }
        } else {
            this.pendingPlayers.add(player)
        }
    }

    fun setLastActivity(time: Long) {
        this.lastActivity = time
    }

    fun setBusy(busy: Boolean) {
        this.busy = busy

        // Refreshes the map activity's state so it reflects the busy flag.
        KGL.mapActivityReference()?.get()?.refreshMapState()
    }

    fun startRecording() {
        this.lastActivity = Clock.now()
        if (this.recorder.isRunning) {
            Log.e("WTCore", "Recorder is already active! WTF?")
        }
        val zone: KGL = KGL.instanceRef?.get() ?: return

        this.tempFile?.delete()
        this.tempFile = File.createTempFile("wt_${Clock.now()}", ".mp4", zone.cacheDir)

        // Connections open and the flag is set before the recorder starts, so the first chunk is
        // sent with "record".
        WTManager.startForAndroidMembers()
        this.recordingStarted = true

        this.recorder.start()
    }

    fun stopRecording() {
        this.recorder.stop()
        // Idle time is counted from the end of recording.
        this.lastActivity = Clock.now()
    }

}
