package core

import app.map2.AnimatedOverlay
import com.norleren.gl.view.activity.MapActivity

/** The member picked on the map screen. */
object MapSelection {
    /** Drops the pick: the member's marker goes back to the others' level. */
    fun clear(activity: MapActivity) {
        activity.markerManager?.selection?.setZIndex(0f)
        AnimatedOverlay.selected = null
    }
}
