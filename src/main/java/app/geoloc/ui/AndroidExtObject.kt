package app.geoloc.ui

import com.norleren.gl.view.activity.MapActivity

/** Helpers called through an object. */
object AndroidExt {
    /**
     * Whether the user is busy with the map (a member's details or the zone panel are open), in
     * which case the map is not moved to follow updates.
     */
    fun isMapTouched(activity: MapActivity): Boolean = activity.memberPopup.isShowing || activity.zonePanelShown
}
