// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a map: GoogleMap.addMarker makes it, remove() takes it off. */
public final class Marker {
    private final List<Object> map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String snippet;
    private float anchorU, anchorV, rotation, zIndex, alpha;
    private boolean draggable, visible;
    private Object tag;

    /** The map's: adds the marker to [map]'s objects. */
    public Marker(MarkerOptions o, List<Object> map) {
        if (o.position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.map = map;
        position = o.position;
        icon = o.icon;
        snippet = o.snippet;
        anchorU = o.anchorU;
        anchorV = o.anchorV;
        rotation = o.rotation;
        zIndex = o.zIndex;
        alpha = o.alpha;
        draggable = o.draggable;
        visible = o.visible;
        map.add(this);
    }

    public void remove() { map.remove(this); }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
    }

    public BitmapDescriptor getIcon() { return icon; }
    /**
     * Setters here only store the value and nothing is drawn, unlike the SDK, where they change
     * the marker shown on the map.
     */
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    public String getSnippet() { return snippet; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public float getRotation() { return rotation; }
    public void setRotation(float rotation) { this.rotation = rotation; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
}
