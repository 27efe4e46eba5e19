// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;
import java.util.Collections;
import java.util.List;

public class PolylineMapObject extends MapObject {
    private Polyline geometry;
    private List<Integer> strokeColors = Collections.emptyList();
    private float strokeWidth = 5f, dashLength, gapLength;

    PolylineMapObject(MapObjectCollection parent, Polyline geometry) { super(parent); this.geometry = geometry; }

    public Polyline getGeometry() { return geometry; }
    public void setGeometry(Polyline geometry) { this.geometry = geometry; }
    public List<Integer> getStrokeColors() { return strokeColors; }
    public void setStrokeColors(List<Integer> colors) { strokeColors = colors; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float width) { strokeWidth = width; }
    public float getDashLength() { return dashLength; }
    public void setDashLength(float length) { dashLength = length; }
    public float getGapLength() { return gapLength; }
    public void setGapLength(float length) { gapLength = length; }
}
