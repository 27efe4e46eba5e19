/*
 * Owns a WebRTC factory, one peer connection and the data channel it opens, and reports SDP, ICE
 * and errors through the Events given to initialize. Calls run in order: initialize builds the
 * factory, setSignalingParams makes the connection and the sending channel, createOffer or
 * createAnswer and setRemoteDescription drive negotiation, and close releases everything. One SDP
 * observer sets each created description as local, and once a remote description exists it flushes
 * the candidates that were queued under a lock until then.
 */
package rtc

import android.content.Context
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.StatsReport

/**
 * One WebRTC peer connection with a data channel, in the manner of AppRTC's client. The
 * walkie-talkie carries its audio in data-channel messages, so no media tracks are added. Remote
 * candidates that come before the remote description are kept until it is set.
 */
class PeerConnectionClient {

    /**
     * Copied field by field into DataChannel.Init when setSignalingParams opens the sending
     * channel.
     */
    class DataChannelConfig(
        val ordered: Boolean, val maxRetransmitTimeMs: Int, val maxRetransmits: Int,
        val protocol: String, val negotiated: Boolean, val id: Int
    )

    /**
     * This class reads only tracing, in initialize, and dataChannel, in setSignalingParams; a null
     * dataChannel means no channel is opened.
     */
    class PeerConfig(
        val videoCallEnabled: Boolean, val loopback: Boolean, val tracing: Boolean,
        val videoWidth: Int, val videoHeight: Int, val videoFps: Int, val videoMaxBitrate: Int, val videoCodec: String,
        val videoCodecHwAcceleration: Boolean, val videoFlexfecEnabled: Boolean, val audioStartBitrate: Int, val audioCodec: String,
        val noAudioProcessing: Boolean, val aecDump: Boolean, val saveInputAudioToFile: Boolean, val useOpenSLES: Boolean,
        val disableBuiltInAEC: Boolean, val disableBuiltInAGC: Boolean, val disableBuiltInNS: Boolean, val disableWebRtcAGCAndHPF: Boolean,
        val dataChannel: DataChannelConfig?
    )

    /**
     * Invoked from the WebRTC observers below.
     */
    interface Events {
        fun onLocalDescription(sdp: SessionDescription)
        fun onIceCandidate(candidate: IceCandidate)
        fun onIceCandidatesRemoved(candidates: Array<IceCandidate>)
        fun onIceConnected()
        fun onIceDisconnected()
        fun onPeerError(errorMessage: String)
        fun onStats(reports: Array<StatsReport>)
    }

    /** The channel this side sends on. */
    var dataChannel: DataChannel? = null
        /**
         * Only setSignalingParams assigns it, and close clears it.
         */
        private set

    /** Told of each channel the remote peer opens: the one this side receives on. */
    var onDataChannel: ((DataChannel) -> Unit)? = null

    private var config: PeerConfig? = null
    /**
     * Null until initialize, so any error reported before then is dropped.
     */
    private var events: Events? = null
    /**
     * Made by initialize and disposed by close; while it is null, setSignalingParams reports "Not
     * initialized".
     */
    private var factory: PeerConnectionFactory? = null
    /**
     * Null before setSignalingParams and after close; the offer, answer, description and candidate
     * calls then do nothing.
     */
    private var peerConnection: PeerConnection? = null
    /**
     * Remote candidates that arrive before a remote description is set. Its monitor guards both
     * this list and remoteSet.
     */
    private val queuedCandidates = mutableListOf<IceCandidate>()
    /**
     * Turns true at the first drain after a remote description exists and false again on close;
     * while it is false, incoming candidates are queued.
     */
    private var remoteSet = false

    /**
     * Must run before setSignalingParams. WebRTC is initialised with the application context
     * whatever context is passed, and the factory is built with default options.
     */
    fun initialize(context: Context, config: PeerConfig, events: Events) {
        this.config = config
        this.events = events
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                .setEnableInternalTracer(config.tracing)
                .createInitializationOptions()
        )
        factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
    }

    /** Makes the peer connection for the room; the renderers are unused (no video). */
    fun setSignalingParams(localRender: Any?, remoteRender: Any?, params: CallSignaling.CallParams) {
        // Without initialize there is no factory, so the error goes to events and nothing else
        // happens.
        val factory = factory ?: return reportError("Not initialized")
        // With no ICE servers given, no STUN or TURN server is asked for candidates.
        val connection = factory.createPeerConnection(PeerConnection.RTCConfiguration(emptyList()), observer)
            ?: return reportError("Failed to create the peer connection")
        peerConnection = connection
        config?.dataChannel?.let {
            // Opening the channel here, before createOffer, lets the offer include a data section.
            dataChannel = connection.createDataChannel("WT data", DataChannel.Init().apply {
                ordered = it.ordered
                maxRetransmitTimeMs = it.maxRetransmitTimeMs
                maxRetransmits = it.maxRetransmits
                protocol = it.protocol
                negotiated = it.negotiated
                id = it.id
            })
        }
    }

    fun createOffer() {
        // The result arrives in sdpObserver.onCreateSuccess, which sets it as the local
        // description; a failure becomes onPeerError.
        peerConnection?.createOffer(sdpObserver, MediaConstraints())
    }

    fun createAnswer() {
        // Valid only once the remote offer is set; otherwise WebRTC reports the failure through
        // onCreateFailure.
        peerConnection?.createAnswer(sdpObserver, MediaConstraints())
    }

    fun setRemoteDescription(sdp: SessionDescription) {
        // On success, sdpObserver.onSetSuccess drains the queued remote candidates.
        peerConnection?.setRemoteDescription(sdpObserver, sdp)
    }

    fun addRemoteCandidate(candidate: IceCandidate) {
        // The check and the queueing share a lock with drainCandidates, so a candidate is either
        // queued before the drain copies the queue or added directly once remoteSet is true.
        synchronized(queuedCandidates) {
            if (!remoteSet) {
                queuedCandidates.add(candidate)
                return
            }
        }
        peerConnection?.addIceCandidate(candidate)
    }

    fun removeRemoteCandidates(candidates: Array<IceCandidate>) {
        // Also drops queued candidates equal to the given ones, so a later drain does not add
        // them.
        synchronized(queuedCandidates) { queuedCandidates.removeAll(candidates.toSet()) }
        peerConnection?.removeIceCandidates(candidates)
    }

    /** The walkie-talkie adds no media tracks, so there is no local audio or video to switch. */
    @Suppress("UNUSED_PARAMETER")
    fun setLocalAudioEnabled(enabled: Boolean) {}

    @Suppress("UNUSED_PARAMETER")
    fun setLocalVideoEnabled(enabled: Boolean) {}

    /**
     * Disposes the channel, then the connection, and the factory last because the connection was
     * made from it. It then empties the queue and resets remoteSet, so no state carries over to a
     * later call.
     */
    fun close() {
        dataChannel?.dispose()
        dataChannel = null
        peerConnection?.close()
        peerConnection?.dispose()
        peerConnection = null
        factory?.dispose()
        factory = null
        synchronized(queuedCandidates) {
            queuedCandidates.clear()
            remoteSet = false
        }
    }

    /**
     * Drops the message when initialize has not supplied events.
     */
    private fun reportError(message: String) {
        events?.onPeerError(message)
    }

    /**
     * With no connection it returns before remoteSet changes, so candidates keep queuing.
     * Otherwise it sets remoteSet and takes the queue under the lock, then adds the candidates
     * outside it.
     */
    private fun drainCandidates() {
        val connection = peerConnection ?: return
        val pending = synchronized(queuedCandidates) {
            remoteSet = true
            queuedCandidates.toList().also { queuedCandidates.clear() }
        }
        pending.forEach { connection.addIceCandidate(it) }
    }

    /**
     * Shared by create and set calls, so onSetSuccess fires for both the local and the remote
     * description and has to work out which one it was.
     */
    private val sdpObserver = object : SdpObserver {
        // The last local description passed to events, so that setting the remote description
        // later does not report the same local one again.
        private var reported: SessionDescription? = null

        override fun onCreateSuccess(sdp: SessionDescription) {
            peerConnection?.setLocalDescription(this, sdp)
        }

        override fun onSetSuccess() {
            val connection = peerConnection ?: return
            val local = connection.localDescription
            // Example: the offerer reports its offer once it is set; when the answer is later set
            // as remote, the local offer equals reported and is skipped, and only the candidate
            // drain runs.
            if (local != null && (local.type != reported?.type || local.description != reported?.description)) {
                reported = local
                events?.onLocalDescription(local)
            }
            // Runs after every successful set once a remote description exists; after the first
            // drain the queue is usually empty, so later runs add little or nothing.
            if (connection.remoteDescription != null) drainCandidates()
        }

        override fun onCreateFailure(error: String) = reportError("createSDP error: $error")

        override fun onSetFailure(error: String) = reportError("setSDP error: $error")
    }

    /**
     * Forwards ICE events and the remote peer's data channels; stream and signalling callbacks do
     * nothing, as no media tracks are added.
     */
    private val observer = object : PeerConnection.Observer {
        override fun onIceCandidate(candidate: IceCandidate) {
            events?.onIceCandidate(candidate)
        }

        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {
            events?.onIceCandidatesRemoved(candidates)
        }

        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            // Only CONNECTED, DISCONNECTED and FAILED reach events, and FAILED arrives as a peer
            // error; states such as CHECKING or CLOSED are ignored.
            when (newState) {
                PeerConnection.IceConnectionState.CONNECTED -> events?.onIceConnected()
                PeerConnection.IceConnectionState.DISCONNECTED -> events?.onIceDisconnected()
                PeerConnection.IceConnectionState.FAILED -> reportError("ICE connection failed.")
                else -> {}
            }
        }

        override fun onDataChannel(dataChannel: DataChannel) {
            // With no handler set, the remote channel is dropped.
            onDataChannel?.invoke(dataChannel)
        }

        override fun onSignalingChange(newState: PeerConnection.SignalingState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onRenegotiationNeeded() {}
    }
}
