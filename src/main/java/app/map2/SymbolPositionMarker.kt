package app.map2

import com.google.android.gms.maps.model.LatLng
import jd.j_2
import jd.l_2

class SymbolPositionMarker(
    private val symbol: j_2,
    private val symbolManager: l_2
) : PointMarker {
    /**
     * Visibility is written as 1f or 0f through p. Each change is then passed to symbolManager.x.
     */
    override fun setVisible(visible: Boolean) {
        symbol.p(if (visible) 1f else 0f)
        symbolManager.x(symbol)
    }

    override fun setPosition(value: LatLng) {
        symbol.r(value.toMapLibre())
        symbolManager.x(symbol)
    }
}
