package app.map2

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng

/** Something a map back end draws that can be hidden and taken off the map. */
interface MapElement {
    fun setVisible(visible: Boolean)
    fun remove()
}

/** A marker that only moves and shows or hides (the drag pointer). */
interface PointMarker {
    fun setPosition(value: LatLng)
    fun setVisible(visible: Boolean)
}

/** The heading arrow beside a member. */
interface ArrowMarker : MapElement {
    fun setPosition(value: LatLng)
    fun setRotation(rotation: Float)
}

/**
 * A member on the map: the avatar marker, its accuracy circle (which also pulses) and the warning
 * tip shown when the location is doubtful.
 */
interface AnimatedOverlay : MapElement {
    val id: String
    val isVisible: Boolean
    fun setPosition(value: LatLng)
    fun setIcon(bitmap: Bitmap)
    fun setRadius(value: Double)
    fun setOpacity(alpha: Float)
    fun setZIndex(value: Float)

    /** Draws the circle at radius, keeping the accuracy radius. */
    fun setPulseRadius(radius: Double)

    /** The accuracy radius the pulse grows to. */
    fun maxPulseRadius(): Double

    /** The avatar's bounce. */
    fun startAnimation()
    fun setTipVisible(visible: Boolean)

    fun setAccuracy(accuracy: Float) = setRadius(accuracy.toDouble())
    fun setWarning(warning: Boolean) = setTipVisible(warning)

    /** Picks this member on the map: the marker is raised above the others until the pick is cleared. */
    fun select() {
        setZIndex(999f)
        selected = this
    }

    /** Marks this member as the one whose details are open, which picks it. */
    fun showInfo() = select()

    companion object {
        /** The picked member's overlay (core.MapSelection clears it). */
        var selected: AnimatedOverlay? = null
    }
}
