package app.core

import com.norleren.gl.Containers.Geozone

/**
 * Told by KGL when a family zone is added, changed or removed. [hasActive] is whether the zone
 * has a task that is not done.
 */
interface GeozoneWatcher {
    fun onGeozoneAdded(key: String, zone: Geozone, hasActive: Boolean)

    fun onGeozoneChanged(key: String, zone: Geozone)

    fun onGeozoneRemoved(key: String)
}
