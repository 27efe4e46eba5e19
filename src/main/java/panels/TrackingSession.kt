package panels

import app.tracking.MemberTracker

/** The map screen's live watches. */
object TrackingSession {
    fun stop() = MemberTracker.stopAll()
}
