// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * The camera's view at the time it was taken: Web Mercator, 256 dp to the world at zoom 0, north up
 * (tilt and bearing left aside), the camera target at the centre of the padded area.
 */
public final class Projection {
    static final double TILE_DP = 256;
    private final double targetX, targetY, scale, originX, originY;

    Projection(CameraPosition camera, GoogleMap map) {
        targetX = x(camera.target.longitude);
        targetY = y(camera.target.latitude);
        scale = TILE_DP * map.density() * Math.pow(2, camera.zoom);
        originX = map.centreX();
        originY = map.centreY();
    }

    public LatLng fromScreenLocation(Point point) {
        return at(targetX + (point.x - originX) / scale, targetY + (point.y - originY) / scale);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude) - targetX;
        if (dx > .5) dx -= 1; else if (dx < -.5) dx += 1; // the nearer copy of the world
        return new Point((int) Math.round(originX + dx * scale), (int) Math.round(originY + (y(location.latitude) - targetY) * scale));
    }

    // Web Mercator on the unit square: x, y in 0..1 from the west and north edges
    static double x(double longitude) { return (longitude + 180) / 360; }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng at(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
