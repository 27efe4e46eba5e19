package app.map2

import com.google.android.gms.maps.model.LatLng
import org.maplibre.android.plugins.annotation.Symbol
import org.maplibre.android.plugins.annotation.SymbolManager

class SymbolPositionMarker(
    private val symbol: Symbol,
    private val symbolManager: SymbolManager
) : PointMarker {
    /**
     * Visibility is written as 1f or 0f as the icon opacity. Each change is then passed to symbolManager.update.
     */
    override fun setVisible(visible: Boolean) {
        symbol.setIconOpacity(if (visible) 1f else 0f)
        symbolManager.update(symbol)
    }

    override fun setPosition(value: LatLng) {
        symbol.setLatLng(value.toMapLibre())
        symbolManager.update(symbol)
    }
}
