/*
 * Resolves a coordinate to a short address by checking the shared cache first and only otherwise
 * asking the platform Geocoder on the IO dispatcher. Successful lookups are cached. Failures and
 * empty results give null and are not stored, so the next call tries again.
 */
package app.geo

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class ReverseGeocoder(ctx: Context) : AddressCache() {

    private val geocoder: Geocoder = Geocoder(ctx, Locale.getDefault())

    suspend fun resolveAddress(location: LatLng): String? {

        val fastAddress = getAddress(location)
        fastAddress?.let {
            return fastAddress
        }

        return withContext(Dispatchers.IO) {
            val address = runCatching {
                geocoder.getFromLocation(
                    location.latitude,
                    location.longitude,
                    1
                )
                    ?.get(0)
                    ?.getAddressLine(0)
                    ?.split(", ")
                    ?.let { if (it.size > 1) "${it[1]}, ${it[0]}" else it[0] }
            }.getOrNull()

            address?.let { putAddress(location, it) }

            address
        }

    }

}
