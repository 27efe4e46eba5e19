// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import java.util.ArrayList;
import java.util.List;

public class MapObject {
    private final MapObjectCollection parent;
    private Object userData;
    private boolean visible = true, draggable;
    private float zIndex;
    private MapObjectDragListener dragListener;
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();

    MapObject(MapObjectCollection parent) { this.parent = parent; }

    public MapObjectCollection getParent() { return parent; }
    public boolean isValid() { return parent == null || parent.contains(this); }
    public Object getUserData() { return userData; }
    public void setUserData(Object userData) { this.userData = userData; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    /**
     * This stub keeps the drag and tap listeners by strong reference, unlike MapKit, which does
     * not retain them, so there a listener with no other reference held by the app can stop being
     * called.
     */
    public void setDragListener(MapObjectDragListener listener) { dragListener = listener; }
    public void addTapListener(MapObjectTapListener listener) { tapListeners.add(listener); }
    public void removeTapListener(MapObjectTapListener listener) { tapListeners.remove(listener); }

    /** Hands a tap on this object to its listeners, newest first, until one consumes it. */
    public boolean tap(Point point) {
        for (int i = tapListeners.size() - 1; i >= 0; i--) if (tapListeners.get(i).onMapObjectTap(this, point)) return true;
        return false;
    }

    /** Drags a draggable object along the points, telling its drag listener. */
    protected void drag(List<Point> path) {
        if (!draggable) return;
        if (dragListener != null) dragListener.onMapObjectDragStart(this);
        for (Point p : path) { moveTo(p); if (dragListener != null) dragListener.onMapObjectDrag(this, p); }
        if (dragListener != null) dragListener.onMapObjectDragEnd(this);
    }

    void moveTo(Point point) {}
}
