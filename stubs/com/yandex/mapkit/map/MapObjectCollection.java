// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Circle;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.runtime.image.ImageProvider;
import java.util.ArrayList;
import java.util.List;

/** The objects on a map, in the order they were added. */
public class MapObjectCollection extends MapObject {
    private final List<MapObject> objects = new ArrayList<>();

    MapObjectCollection(MapObjectCollection parent) { super(parent); }

    public PlacemarkMapObject addPlacemark(Point point) { return add(new PlacemarkMapObject(this, point)); }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider image, IconStyle style) {
        PlacemarkMapObject p = addPlacemark(point);
        p.setIcon(image, style);
        return p;
    }

    public PolylineMapObject addPolyline(Polyline polyline) { return add(new PolylineMapObject(this, polyline)); }

    public CircleMapObject addCircle(Circle circle, int strokeColor, float strokeWidth, int fillColor) {
        return add(new CircleMapObject(this, circle, strokeColor, strokeWidth, fillColor));
    }

    /** Throws when the object is not in this collection, as a stale handle would. */
    public void remove(MapObject object) {
        if (!objects.remove(object)) throw new IllegalArgumentException("Map object is not in this collection");
    }

    public void clear() { objects.clear(); }
    public List<MapObject> getObjects() { return new ArrayList<>(objects); }
    boolean contains(MapObject object) { return objects.contains(object); }

    private <T extends MapObject> T add(T object) { objects.add(object); return object; }
}
