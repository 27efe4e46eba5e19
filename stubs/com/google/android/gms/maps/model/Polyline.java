// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a map: GoogleMap.addPolyline makes it, remove() takes it off. */
public final class Polyline {
    private final List<Object> map;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final List<PatternItem> pattern;

    /** The map's: adds the line to [map]'s objects. */
    public Polyline(PolylineOptions o, List<Object> map) {
        this.map = map;
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
        pattern = o.pattern;
        map.add(this);
    }

    public void remove() { map.remove(this); }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public int getColor() { return color; }
    public float getWidth() { return width; }
    public List<PatternItem> getPattern() { return pattern; }
}
