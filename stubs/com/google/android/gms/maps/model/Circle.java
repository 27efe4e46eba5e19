// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

/** A circle of [radius] metres on a map: GoogleMap.addCircle makes it, remove() takes it off. */
public final class Circle {
    private final List<Object> map;
    private LatLng center;
    private double radius;
    private final float strokeWidth;
    private int strokeColor;
    private final int fillColor;
    private boolean visible;

    /** The map's: adds the circle to [map]'s objects. */
    public Circle(CircleOptions o, List<Object> map) {
        if (o.center == null) throw new NullPointerException("center must not be null.");
        this.map = map;
        center = o.center;
        radius = o.radius;
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
        visible = o.visible;
        map.add(this);
    }

    public void remove() { map.remove(this); }

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double meters) { radius = meters; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int color) { strokeColor = color; }
    public int getFillColor() { return fillColor; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
}
