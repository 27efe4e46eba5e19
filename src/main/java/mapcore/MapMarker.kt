package mapcore

/** Something drawn on the map that can be taken off it: history points and the lines between them. */
interface MapMarker {
    fun remove()
}
