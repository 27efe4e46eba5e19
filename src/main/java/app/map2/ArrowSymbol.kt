package app.map2

import com.google.android.gms.maps.model.LatLng
import jd.j_2
import jd.l_2

class ArrowSymbol(
    private val arrow: j_2,
    private val symbolManager: l_2
) : ArrowMarker {
    /**
     * Visibility is written as 1f or 0f through p. Every setter changes the arrow first and then
     * hands it to symbolManager.x.
     */
    override fun setVisible(visible: Boolean) {
        arrow.p(if (visible) 1f else 0f)
        symbolManager.x(arrow)
    }

    override fun setScale(scale: Float) {
        arrow.q(scale)
        symbolManager.x(arrow)
    }

    override fun remove() {
        symbolManager.j(arrow)
    }

    override fun setPosition(value: LatLng) {
        arrow.r(value.toMapLibre())
        symbolManager.x(arrow)
    }
}
