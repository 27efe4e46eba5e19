/*
 * Marks a segment as dashed when its two targets lie over 1000 apart or their timestamps differ by
 * over 600000 (ten minutes in milliseconds).
 */
package com.norleren.gl.maps

import mapcore.MapMarker
import utils.distanceBetween

interface DashedSegment: MapMarker {

    companion object DEFAULT {
        fun shouldDash(
            start: MapTarget,
            end: MapTarget
        ): Boolean {
            return (start.position.distanceBetween(end.position) > 1000f
                || end.timestamp - (start.timestamp) > 10 * 60 * 1000L)
        }
    }
}
