package app.map2

import com.google.android.gms.maps.model.LatLng
import org.maplibre.android.plugins.annotation.Symbol
import org.maplibre.android.plugins.annotation.SymbolManager

class ArrowSymbol(
    private val arrow: Symbol,
    private val symbolManager: SymbolManager
) : ArrowMarker {
    /**
     * Visibility is written as 1f or 0f as the icon opacity. Every setter changes the arrow first and then
     * hands it to symbolManager.update.
     */
    override fun setVisible(visible: Boolean) {
        arrow.setIconOpacity(if (visible) 1f else 0f)
        symbolManager.update(arrow)
    }

    override fun setRotation(rotation: Float) {
        arrow.setIconRotate(rotation)
        symbolManager.update(arrow)
    }

    override fun remove() {
        symbolManager.delete(arrow)
    }

    override fun setPosition(value: LatLng) {
        arrow.setLatLng(value.toMapLibre())
        symbolManager.update(arrow)
    }
}
