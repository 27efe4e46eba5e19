/*
 * Gives MapKit tile addresses on a fixed remote tile service, filling in each tile's coordinates
 * and the device language.
 */
package app.map2

import com.yandex.mapkit.TileId
import com.yandex.mapkit.Version
import com.yandex.mapkit.tiles.UrlProvider
import java.util.Locale

class TileUrlProvider : UrlProvider {
    /**
     * Read once at construction, so en-US becomes en_US.
     */
    private val language = Locale.getDefault().toLanguageTag().replace('-', '_')

    /**
     * The version argument is ignored.
     */
    override fun formatUrl(tileId: TileId, version: Version): String {
        return "https://core-sat.maps.yandex.net/tiles?" +
                "l=sat" +
                "&v=3.941.0" +
                "&x=${tileId.x}" +
                "&y=${tileId.y}" +
                "&z=${tileId.z}" +
                "&lang=$language"
    }
}
