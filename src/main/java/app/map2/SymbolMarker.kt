package app.map2

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonPrimitive
import com.norleren.gl.maps.MapTarget
import jd.j_2
import jd.l_2

class SymbolMarker(
    private val symbol: j_2,
    private val symbolManager: l_2
) : MapTarget {
    /**
     * The value from a() must be a JsonPrimitive holding a number, or this cast throws.
     */
    override fun getTimestamp(): Long = (symbol.a() as JsonPrimitive).asLong

    /**
     * Built as a Google LatLng, the type MapTarget callers receive.
     */
    override fun getPosition(): LatLng = LatLng(symbol.n().a(), symbol.n().b())

    override fun remove() {
        symbolManager.j(symbol)
    }
}
