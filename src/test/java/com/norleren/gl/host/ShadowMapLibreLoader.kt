// Stand-in for loading MapLibre's native core (libmaplibre.so, an Android build the host cannot
// load): Robolectric, the app's host here, runs MapLibre's Java code with its native side taken by
// the Shadow* stand-ins in this package, so loading the library is a no-op. Registered in
// robolectric.properties.
package com.norleren.gl.host

import org.maplibre.android.LibraryLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LibraryLoader::class)
class ShadowMapLibreLoader {
    companion object {
        @JvmStatic
        @Implementation
        fun load() {
        }
    }
}
