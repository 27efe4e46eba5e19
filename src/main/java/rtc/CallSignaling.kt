package rtc

import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * A call's signalling channel (AppRTC style): it finds or makes the room, tells the call whether it
 * makes the offer, and carries descriptions and ICE candidates between the two peers.
 */
interface CallSignaling {
    /** roomName is the room to join; null makes a new room. roomId is the space rooms live in. */
    class ConnectParams(val roomName: String?, val roomId: String, val loopback: Boolean)

    /** What the room says: whether this side makes the offer, and the offer and candidates already there. */
    class CallParams(val initiator: Boolean, val sdp: SessionDescription?, val candidates: List<IceCandidate>?)

    interface SignalingEvents {
        fun onParamsReceived(params: CallParams)
        fun onRemoteDescription(sdp: SessionDescription)
        fun addRemoteCandidate(candidate: IceCandidate)
        fun onRemoteCandidatesRemoved(candidates: Array<IceCandidate>)
        fun onSignalingError(description: String)
        fun onConnectionReset()
    }

    fun connect(params: ConnectParams)
    fun disconnect()
    fun sendOffer(sdp: SessionDescription)
    fun sendAnswer(sdp: SessionDescription)
    fun sendCandidate(candidate: IceCandidate)
    fun removeCandidates(candidates: Array<IceCandidate>)
}
