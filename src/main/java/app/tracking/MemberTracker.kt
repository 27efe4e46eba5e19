package app.tracking

import app.core.PushMessage
import com.norleren.gl.Containers.Member
import core.StatusCommand

/**
 * Live watch: members whose status is asked for again and again while they are watched, and the
 * one-off status request to the whole family.
 */
object MemberTracker {
    private val tracked = HashMap<String, () -> Unit>()

    fun isTracking(id: String): Boolean = synchronized(tracked) { id in tracked }

    /** Asks the member for its status now; [onStop] runs when the watch ends. */
    fun startTracking(member: Member, onStop: () -> Unit) {
        val id = member.id ?: return
        synchronized(tracked) { tracked[id] = onStop }
        PushMessage(PushMessage.STATUS).send(id)
    }

    fun stopTracking(id: String) {
        synchronized(tracked) { tracked.remove(id) }?.invoke()
    }

    /** Ends every watch. */
    fun stopAll() {
        synchronized(tracked) { tracked.keys.toList() }.forEach(::stopTracking)
    }

    /** Asks every member for its status. */
    fun pingAllMembers() {
        StatusCommand(PushMessage.STATUS).send()
    }
}
