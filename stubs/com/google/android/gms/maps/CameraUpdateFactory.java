// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) { return new CameraUpdate(map -> position); }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(map -> { CameraPosition c = map.getCameraPosition(); return new CameraPosition(target, c.zoom, c.tilt, c.bearing); });
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(map -> { CameraPosition c = map.getCameraPosition(); return new CameraPosition(target, zoom, c.tilt, c.bearing); });
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> { CameraPosition c = map.getCameraPosition(); return new CameraPosition(c.target, zoom, c.tilt, c.bearing); });
    }

    /**
     * The camera that shows the whole of [bounds] inside the padded map less [padding] px on every side,
     * centred on it, north up and flat. Needs the map's size, so it throws before layout as the SDK does.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> {
            if (map.width() == 0 || map.height() == 0)
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. "
                        + "Most likely, layout has not yet occured for the map view.");
            double x1 = Projection.x(bounds.southwest.longitude), x2 = Projection.x(bounds.northeast.longitude);
            if (x2 < x1) x2 += 1; // across the antimeridian
            double y1 = Projection.y(bounds.northeast.latitude), y2 = Projection.y(bounds.southwest.latitude);
            double w = Math.max(1, map.innerWidth() - 2 * padding), h = Math.max(1, map.innerHeight() - 2 * padding);
            double world = Projection.TILE_DP * map.density();
            double scale = Math.min(w / Math.max(1e-12, x2 - x1), h / Math.max(1e-12, y2 - y1)) / world;
            return new CameraPosition(Projection.at((x1 + x2) / 2, (y1 + y2) / 2), (float) (Math.log(scale) / Math.log(2)), 0f, 0f);
        });
    }
}
