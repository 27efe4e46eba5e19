package app.map2

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonPrimitive
import com.norleren.gl.maps.MapTarget
import org.maplibre.android.plugins.annotation.Symbol
import org.maplibre.android.plugins.annotation.SymbolManager

class SymbolMarker(
    private val symbol: Symbol,
    private val symbolManager: SymbolManager
) : MapTarget {
    /**
     * The symbol data must be a JsonPrimitive holding a number, or this cast throws.
     */
    override val timestamp: Long get() = (symbol.data as JsonPrimitive).asLong

    /**
     * Built as a Google LatLng, the type MapTarget callers receive.
     */
    override val position: LatLng get() = LatLng(symbol.latLng.latitude, symbol.latLng.longitude)

    override fun remove() {
        symbolManager.delete(symbol)
    }
}
