/*
 * connect must run first, because every send and removal goes through room, and until connect sets
 * it they do nothing. Each side waits for the other's description, then starts listening to the
 * other's candidates, so no remote candidate reaches the events before that description. Every
 * listener attached is kept with its reference so that disconnect can detach it.
 */
package signaling

import app.core.FirebaseEnvironment
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription
import rtc.CallSignaling

/**
 * Call signalling through the Realtime Database. A room is families/{roomId}/wt/{roomKey}: the
 * caller makes it, writes "offer" and puts its candidates under "caller"; the callee, woken by a
 * push that carries the room key, joins it, writes "answer" and puts its candidates under "callee".
 * Each side listens to the other's description and candidates. The caller removes the room when it
 * disconnects.
 */
class FirebaseSignaling(private val events: CallSignaling.SignalingEvents, private val joining: Boolean) : CallSignaling {
    /**
     * Set in connect from the room's key: for the caller this is the new push key, which the
     * callee must be given to join.
     */
    var roomKey: String? = null
        private set

    private var room: DatabaseReference? = null
    /**
     * Each entry pairs a reference with its listener; listenDescription drops its entry itself
     * once a description arrives.
     */
    private val valueListeners = mutableListOf<Pair<DatabaseReference, ValueEventListener>>()
    /**
     * Holds the one child listener on the other side's candidate list.
     */
    private var candidateListener: Pair<DatabaseReference, ChildEventListener>? = null

    /**
     * The callee writes its candidates under "callee" and reads them under "caller"; the caller
     * does the opposite.
     */
    private val ownSide get() = if (joining) CALLEE else CALLER
    private val otherSide get() = if (joining) CALLER else CALLEE

    override fun connect(params: CallSignaling.ConnectParams) {
        val rooms = FirebaseEnvironment.databaseReference.child("families").child(params.roomId).child("wt")
        val room = if (joining) {
            // A callee with no room name reports an error and leaves connect, so room stays null
            // and later sends are dropped.
            rooms.child(params.roomName ?: return events.onSignalingError("No room to join"))
        } else {
            // push() makes a new unique child key on the client, which becomes the room key.
            rooms.push()
        }
        this.room = room
        roomKey = room.key
        if (joining) {
            // The caller's offer may not be written yet: wait for it.
            listenDescription(room.child(OFFER)) { offer ->
                events.onParamsReceived(CallSignaling.CallParams(false, offer, null))
                listenCandidates(room)
            }
        } else {
            // The caller has no remote description to wait for, so its params go out at once with
            // true and no description.
            events.onParamsReceived(CallSignaling.CallParams(true, null, null))
            listenDescription(room.child(ANSWER)) { answer ->
                events.onRemoteDescription(answer)
                // Candidates are listened to only after onRemoteDescription has been called.
                listenCandidates(room)
            }
        }
    }

    override fun disconnect() {
        valueListeners.forEach { (ref, listener) -> ref.removeEventListener(listener) }
        valueListeners.clear()
        candidateListener?.let { (ref, listener) -> ref.removeEventListener(listener) }
        candidateListener = null
        // Only the caller deletes the room; the callee leaves it in place.
        if (!joining) room?.removeValue()
        room = null
    }

    override fun sendOffer(sdp: SessionDescription) {
        room?.child(OFFER)?.setValue(sdp.toMap())
    }

    override fun sendAnswer(sdp: SessionDescription) {
        room?.child(ANSWER)?.setValue(sdp.toMap())
    }

    override fun sendCandidate(candidate: IceCandidate) {
        // Each candidate gets its own push child, so none overwrites another.
        room?.child(ownSide)?.push()?.setValue(
            mapOf("sdpMid" to candidate.sdpMid, "sdpMLineIndex" to candidate.sdpMLineIndex, "candidate" to candidate.sdp)
        )
    }

    override fun removeCandidates(candidates: Array<IceCandidate>) {
        val sent = room?.child(ownSide) ?: return
        // Candidates to remove are matched by their sdp string alone.
        val gone = candidates.map { it.sdp }.toSet()
        sent.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Deleting these children fires onChildRemoved in the other side's candidate
                // listener.
                snapshot.children.filter { it.toCandidate()?.sdp in gone }.forEach { it.ref.removeValue() }
            }

            override fun onCancelled(error: DatabaseError) {
                events.onSignalingError(error.message)
            }
        })
    }

    /** Calls onDescription once, with the first description written at ref. */
    private fun listenDescription(ref: DatabaseReference, onDescription: (SessionDescription) -> Unit) {
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A snapshot without both type and sdp, such as one not yet written, is skipped,
                // and the listener keeps waiting.
                val sdp = snapshot.toDescription() ?: return
                ref.removeEventListener(this)
                // The Pair built here equals the one added, since Pair compares its components, so
                // the entry is found and removed.
                valueListeners.remove(ref to this)
                onDescription(sdp)
            }

            override fun onCancelled(error: DatabaseError) {
                events.onSignalingError(error.message)
            }
        }
        valueListeners.add(ref to listener)
        ref.addValueEventListener(listener)
    }

    private fun listenCandidates(room: DatabaseReference) {
        val ref = room.child(otherSide)
        val listener = object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
                // On attach, onChildAdded also fires for children that already exist, so
                // candidates written earlier are delivered as well.
                snapshot.toCandidate()?.let { events.addRemoteCandidate(it) }
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {
                snapshot.toCandidate()?.let { events.onRemoteCandidatesRemoved(arrayOf(it)) }
            }

            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {}
            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}

            override fun onCancelled(error: DatabaseError) {
                events.onSignalingError(error.message)
            }
        }
        candidateListener = ref to listener
        ref.addChildEventListener(listener)
    }

    private fun SessionDescription.toMap() = mapOf("type" to type.canonicalForm(), "sdp" to description)

    private fun DataSnapshot.toDescription(): SessionDescription? {
        val type = child("type").getValue(String::class.java) ?: return null
        val sdp = child("sdp").getValue(String::class.java) ?: return null
        return SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp)
    }

    private fun DataSnapshot.toCandidate(): IceCandidate? {
        val sdp = child("candidate").getValue(String::class.java) ?: return null
        // A missing or non-numeric sdpMLineIndex becomes 0; the value is read as a Number because
        // the database returns whole numbers as Long.
        return IceCandidate(child("sdpMid").getValue(String::class.java), (child("sdpMLineIndex").value as? Number)?.toInt() ?: 0, sdp)
    }

    private companion object {
        const val OFFER = "offer"
        const val ANSWER = "answer"
        const val CALLER = "caller"
        const val CALLEE = "callee"
    }
}
