// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.geometry;

public class BoundingBox {
    private final Point southWest, northEast;
    public BoundingBox(Point southWest, Point northEast) { this.southWest = southWest; this.northEast = northEast; }
    public Point getSouthWest() { return southWest; }
    public Point getNorthEast() { return northEast; }
}
