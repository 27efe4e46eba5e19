// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import java.util.function.Function;

/** A camera move: the camera it gives from the map's present state. */
public final class CameraUpdate {
    final Function<GoogleMap, CameraPosition> move;

    CameraUpdate(Function<GoogleMap, CameraPosition> move) { this.move = move; }
}
