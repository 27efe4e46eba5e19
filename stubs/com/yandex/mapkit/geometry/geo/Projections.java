// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.geometry.geo;

public final class Projections {
    private static final Projection WGS84_MERCATOR = new Projection("wgs84_mercator");
    private Projections() {}
    public static Projection getWgs84Mercator() { return WGS84_MERCATOR; }
}
