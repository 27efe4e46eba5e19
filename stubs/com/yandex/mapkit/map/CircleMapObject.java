// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;

public class CircleMapObject extends MapObject {
    private Circle geometry;
    private int strokeColor, fillColor;
    private float strokeWidth;

    CircleMapObject(MapObjectCollection parent, Circle geometry, int strokeColor, float strokeWidth, int fillColor) {
        super(parent); this.geometry = geometry; this.strokeColor = strokeColor; this.strokeWidth = strokeWidth; this.fillColor = fillColor;
    }

    public Circle getGeometry() { return geometry; }
    public void setGeometry(Circle geometry) { this.geometry = geometry; }
    /**
     * Stroke and fill have getters only here; MapKit's CircleMapObject also has setters for them.
     */
    public int getStrokeColor() { return strokeColor; }
    public float getStrokeWidth() { return strokeWidth; }
    public int getFillColor() { return fillColor; }
}
