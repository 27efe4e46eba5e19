// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.geometry;

public class Point {
    private final double latitude, longitude;
    public Point(double latitude, double longitude) { this.latitude = latitude; this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
