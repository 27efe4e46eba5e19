/*
 * Memoizes address strings per coordinate in one process-wide synchronized map, so every subclass
 * instance reads and writes the same entries. Lookups and stores both build the key by formatting
 * latitude and longitude with one shared NumberFormat that keeps at most four fraction digits.
 * Points that round alike share one entry, e.g. 48.85837 and 48.85841 both become 48.8584.
 */
package app.geo

import com.google.android.gms.maps.model.LatLng
import java.text.NumberFormat
import java.util.Collections

abstract class AddressCache {

    private class KeyFormatter() {

        companion object {
            fun keyOf(keyFormatter: KeyFormatter, location: LatLng): String {
                return keyFormatter.formatKey(location)
            }
        }

        /**
         * NumberFormat is not thread-safe, so callers on different threads take turns on the
         * shared instance.
         */
        private fun formatKey(location: LatLng): String = synchronized(nf) {
                "${nf.format(location.latitude)},${nf.format(location.longitude)}"
        }
    }

    // Shared by all instances; keys are coordinates rounded to 4 fraction digits
    companion object {
        private val keys = KeyFormatter()

        private val nf: NumberFormat by lazy {
            NumberFormat.getInstance().apply {
                maximumFractionDigits = 4
            }
        }
        private val cache =  Collections.synchronizedMap(mutableMapOf<String,String?>())
    }

    fun getAddress(location: LatLng): String? {
        return cache[KeyFormatter.keyOf(keys,location)]
    }

    protected fun putAddress(location: LatLng ,address:String){
        cache[KeyFormatter.keyOf(keys,location)] = address
    }
}
