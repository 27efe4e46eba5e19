/*
 * Carries one push-to-talk link to a single Member over a WebRTC data channel, with Firebase
 * signaling exchanging offers, answers and ICE candidates. connect() builds a fresh
 * PeerConnectionClient and joins the signaling room. onParamsReceived then either creates an offer
 * or applies the remote SDP and answers, and onLocalDescription sends the result back through
 * signaling. Outgoing audio chunks and the text commands "record" and "play" wait in
 * pendingBuffers until flushBuffers finds the channel open and ICE connected. Incoming frames feed
 * the current AudioPlayer, update the member's location, run push messages, or start and end a
 * playback stream.
 */
package app.audio

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.util.Log
import app.core.PushMessage
import app.geoloc.ui.getKgl
import android.ext.Clock
import com.norleren.gl.Containers.Member
import com.norleren.gl.walkietalkie.WTService
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.stopService
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.DataChannel.Buffer
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import org.webrtc.StatsReport
import rtc.AudioRouter
import rtc.CallSignaling
import rtc.PeerConnectionClient
import signaling.FirebaseSignaling

class WTConnection(val member: Member, private val zone: Context, private var roomName: String? = null) : CallSignaling.SignalingEvents, PeerConnectionClient.Events, DataChannel.Observer {
    private var lastPushTime: Long = 0
    val currentRoomName: String?
        get() = roomName
    private var isCaller: Boolean = false
    private lateinit var roomId: String
    /**
     * Set once the first params arrive; after that, flushBuffers keeps retrying the push while ICE
     * is not yet connected.
     */
    private var pushPending: Boolean = false
    private var callConnected: Boolean = false
    private var dataChannel: DataChannel? = null
    private var iceConnected: Boolean = false
    private var peerConnection = PeerConnectionClient()
    private var signalingParameters: CallSignaling.CallParams? = null
    /**
     * Outgoing frames in send order; they stay queued across failed sends until flushBuffers can
     * drain them.
     */
    private val pendingBuffers = ConcurrentLinkedQueue<Buffer>()
    private val audioRouter: AudioRouter by lazy { AudioRouter.create(zone) }
    private var player: AudioPlayer? = null
    private var signaling: FirebaseSignaling? = null

    /**
     * Recomputed on every read; connect() reads it once for each new PeerConnectionClient.
     */
    private val config: PeerConnectionClient.PeerConfig
        get() = PeerConnectionClient.PeerConfig(
                false, false, false, 0, 0, 0, 0, "VP8", true, false, 0, "", false, false, false, false,
                false, false, false, false,
                PeerConnectionClient.DataChannelConfig(true, 3000, -1, "SCTP", false, -1)
        )

    private val joinParams: CallSignaling.ConnectParams
        get() = CallSignaling.ConnectParams(roomName, roomId, false)

    private val isChannelOpen: Boolean
        get() {
            // Both must hold: the observed channel reports OPEN and the client still has a
            // channel, because flushBuffers sends through peerConnection.dataChannel rather than
            // dataChannel.
            return dataChannel?.state() == DataChannel.State.OPEN && peerConnection.dataChannel != null
        }

    override fun onConnectionReset() {
        // Ignored
    }

    override fun onSignalingError(description: String) {
        Log.e("WTConnection", description)
        // Any signaling error tears the whole link down, which also removes this member from
        // WTManager.connections.
        disconnect()
    }

    // ****************** CallSignaling.SignalingEvents interface *****************

    override fun onParamsReceived(params: CallSignaling.CallParams) {
        // Set before the UI-thread block so that sendPush, called inside that block, sees the
        // role.
        isCaller = params.initiator
        zone.runOnUiThread {
            applyParams(params)
            sendPush()
            // Set after the first sendPush, so this call is not repeated by the flag; later
            // repeats come from flushBuffers and are throttled inside sendPush.
            pushPending = true
        }
    }

    override fun onIceConnected() {
        Log.wtf("WTConnection", "ICE CONNECTED")
        iceConnected = true
        zone.runOnUiThread { this@WTConnection.checkConnected() }

    }

    private fun logError(string: String) {
        Log.e("WTConnection", string)
    }

    /**
     * Stores params so onLocalDescription and onRemoteDescription know the role. The initiator
     * creates an offer. Otherwise the remote SDP, if present, is set before createAnswer, because
     * an answer needs a remote description; then any candidates bundled with the params are added.
     */
    private fun applyParams(params: CallSignaling.CallParams) {
        signalingParameters = params
        peerConnection.setSignalingParams(null, null, params)

        if (params.initiator) {
            isCaller = true
            logError("Creating OFFER...")
            peerConnection.createOffer()
        } else {
            val sdp = params.sdp
            if (sdp != null) {
                peerConnection.setRemoteDescription(sdp)
                logError("Creating ANSWER...")
                peerConnection.createAnswer()
            }
            if (params.candidates != null) {
                for (candidate in params.candidates!!) {
                    peerConnection.addRemoteCandidate(candidate)
                }
            }
        }

    }

    // ****************** PeerConnectionClient interface *****************

    override fun onLocalDescription(sdp: SessionDescription) {
        val signaling = this.signalingParameters
        // The initiator's local description is its offer, the other side's is its answer; while
        // signalingParameters is still null the else branch sends it as an answer.
        if (signaling?.initiator == true) {
            this.signaling?.sendOffer(sdp)
        } else {
            this.signaling?.sendAnswer(sdp)
        }
    }

    override fun onIceCandidate(candidate: IceCandidate) {
        signaling?.sendCandidate(candidate)
        logError("Received ice candidate")
    }

    override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
        signaling?.removeCandidates(candidates)
    }

    override fun onIceDisconnected() {
        Log.wtf("WTConnection", "ICE DISCONNECTED")
        iceConnected = false
        // Losing ICE closes the link on the UI thread instead of waiting for it to recover.
        zone.runOnUiThread {
            logError("ICE disconnected")
            this@WTConnection.disconnect()
        }
    }

    override fun onPeerError(errorMessage: String) {
        Log.e("WTConnection", "PeerConnection error: $errorMessage")
    }

    private fun checkConnected() {
        if (callConnected) {
            Log.w("WTConnection", "Call is connected in closed or error state")
        }
    }

    // ****************** DataChannel.Observer interface *****************

    override fun onStateChange() {
        // A state change may be the channel opening, so anything queued before it opened goes out
        // here.
        if (isChannelOpen) {
            flushBuffers()
        }
    }

    override fun onBufferedAmountChange(l: Long) {
        // No op
    }

    /**
     * Synchronized so callers do not interleave sends. Peek-then-remove keeps a frame queued when
     * send returns false, and the loop stops there. Example: queue [record, a, b] with send
     * failing on a leaves [a, b] for the next flush.
     */
    @Synchronized
    private fun flushBuffers() {
        if (isChannelOpen && iceConnected) {
            var buffer: Buffer? = pendingBuffers.peek()
            val channel = peerConnection.dataChannel ?: return
            while (buffer != null && channel.send(buffer)) {
                pendingBuffers.remove()
                buffer = pendingBuffers.peek()
            }
        } else if (iceConnected) {
            Log.e("WTConnection", "Data channel is not ready yet")
        } else if (pushPending) {
            sendPush()
        }
    }


    override fun onMessage(buff: Buffer) {
        // Every incoming frame counts as activity and delays WTManager's idle shutdown.
        WTManager.setLastActivity(Clock.now())

        val size = buff.data.capacity()
        val data = ByteArray(size)
        buff.data.get(data)
        // Binary frames are audio for the player made by the last "record" command; with no player
        // they are dropped.
        if (buff.binary) {
            Log.wtf("WTConnection", "Received binary $size")
            this.player?.addChunk(data)
        } else {
            val string = String(data)
            Log.wtf("WTConnection", "Received \"$string\" over data channel")
            // Text starting with '{' is JSON. A "type" of "location" updates the member, other
            // types are only logged, and objects without "type" become a PushMessage built from
            // "id", "t" and "v". Parse errors are logged and swallowed.
            if (string.first() == '{') {
                try {
                    val json = JSONObject(string)
                    if (json.has("type")) {
                        if (json.getString("type") == "location") {
                            member.update(json)
                        } else {
                            Log.wtf("Unknown object type", json.getString("type"))
                        }
                    } else {
                        val push = PushMessage(json.getString("id"), json.getInt("t"), json.getString("v"))
                        push.handle(zone)
                    }
                } catch (ex: Exception) {
                    Log.wtf("WTConnection", ex)
                }

            } else {
                // Only the first space-separated word counts. "record" opens a new AudioPlayer and
                // hands it to WTManager; "play" ends that stream, matching the frames sendData
                // queues.
                val command = string.split(' ')[0]

                if (command == "record") {
                    this.player = AudioPlayer()
                    WTManager.enqueuePlayer(this.player!!)
                } else if (command == "play") {
                    this.player?.endStream()
                    this.player = null
                }
            }
        }
    }

    fun connect() {
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Installs a default handler that logs the exception, then passes it to the handler it
        // replaced.
        Thread.setDefaultUncaughtExceptionHandler({ t, e -> Log.wtf("WTConnection", e); e.printStackTrace(); previousHandler?.uncaughtException(t, e) })
        Log.e("WTConnection", "onStartCommand")

        // A live link is left alone, so repeated calls do not rebuild it.
        if (iceConnected) {
            return
        }

        // roomId is lateinit and must be set here before joinParams is read below.
        roomId = zone.getKgl().familyKey

        var sameSignaling:Boolean = false
        // Signaling for the same room is kept and not reconnected; signaling for another room is
        // dropped so a new one is made below.
        if (signaling != null) {
            if (signaling!!.roomKey == roomName) {
                sameSignaling = true
            } else {
                Log.e("WTConnection", "Disconnect from room")
                signaling!!.disconnect()
                signaling = null
            }
        }

        peerConnection = PeerConnectionClient()
        // Must be set before initialize so the channel is captured and this object observes it.
        peerConnection.onDataChannel = { channel ->
            dataChannel = channel
            channel.registerObserver(this)
        }
        peerConnection.initialize(zone, config, this)

        zone.runOnUiThread {
            audioRouter.setDefaultDevice(AudioRouter.AudioDevice.SPEAKER_PHONE)
        }

        // Local media stays off because audio travels as bytes over the data channel.
        peerConnection.setLocalAudioEnabled(false)
        peerConnection.setLocalVideoEnabled(false)

        if (signaling == null) {
            signaling = FirebaseSignaling(this, roomName != null)
        }
        if (!sameSignaling) {
            signaling!!.connect(joinParams)
        }

    }

    override fun addRemoteCandidate(candidate: IceCandidate) {
        peerConnection.addRemoteCandidate(candidate)
    }

    override fun onRemoteCandidatesRemoved(candidates: Array<IceCandidate>) {
        peerConnection.removeRemoteCandidates(candidates)
    }

    /**
     * Turns recorder callbacks into frames: a start adds "record" before the first chunk, and null
     * data or stopRecording queues "play", which the peer treats as end of stream. Example: (a,
     * true, false), (b, false, false), (null, false, true) queue record, a, b, play.
     */
    fun sendData(data: ByteArray?, startRecording: Boolean, stopRecording: Boolean) {
        if (!stopRecording && data != null) {
            if (startRecording) {
                this.pendingBuffers.add(Buffer(
                        ByteBuffer.wrap("record".toByteArray()),
                        false
                ))
            }
            this.pendingBuffers.add(Buffer(
                    ByteBuffer.wrap(data),
                    true
            ))
        } else {
            this.pendingBuffers.add(Buffer(
                    ByteBuffer.wrap("play".toByteArray()),
                    false
            ))
        }
        flushBuffers()
    }

    override fun onRemoteDescription(sdp: SessionDescription) {
        zone.runOnUiThread {
            peerConnection.setRemoteDescription(sdp)
            // Only the non-initiator answers; for the initiator this description is the answer to
            // its own offer.
            if (signalingParameters?.initiator == false) {
                logError("Creating ANSWER...")
                peerConnection.createAnswer()
            }
        }

    }

    fun disconnect() {
        // Closes the peer and leaves signaling, then removes this member from the shared map under
        // its lock. On Android O and later it stops WTService once no connections remain.
        peerConnection.close()
        signaling?.disconnect()
        signaling = null
        iceConnected = false
        synchronized(WTManager.connections) { WTManager.connections.remove(member.id) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && synchronized(WTManager.connections) { WTManager.connections.isEmpty() }) {
            zone.stopService<WTService>()
        }
    }

    fun setRoomId(roomName: String?) {
        // Takes effect on the next connect(), through joinParams and the FirebaseSignaling
        // constructor.
        this.roomName = roomName
    }

    override fun onStats(reports: Array<StatsReport>) {
        // No op
    }

    fun sendPush() {
        // Only the caller pushes, at most once per 5000 ms of elapsedRealtime. The timestamp moves
        // even if no room key exists yet, and the push goes out only to Android members.
        if (isCaller && (SystemClock.elapsedRealtime() - lastPushTime) > 5000) {
            lastPushTime = SystemClock.elapsedRealtime()
            val key = signaling?.roomKey
            if (key != null) {
                val push = PushMessage(1111, key)
                if (member.isAndroid) {
                    push.send(member.id)
                }

                Log.wtf("WTConnection", "Sending push " + key)
            }
        }
    }

    companion object {

    }
}
