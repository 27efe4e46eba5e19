// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.geometry;

public class Circle {
    private final Point center;
    private final float radius;
    /** radius in metres */
    public Circle(Point center, float radius) { this.center = center; this.radius = radius; }
    public Point getCenter() { return center; }
    public float getRadius() { return radius; }
}
