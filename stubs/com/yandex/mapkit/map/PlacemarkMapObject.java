// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import java.util.List;

public class PlacemarkMapObject extends MapObject {
    private Point geometry;
    private ImageProvider icon;
    private IconStyle iconStyle = new IconStyle();
    private float opacity = 1f;

    PlacemarkMapObject(MapObjectCollection parent, Point geometry) { super(parent); this.geometry = geometry; }

    public Point getGeometry() { return geometry; }
    public void setGeometry(Point geometry) { this.geometry = geometry; }
    public ImageProvider getIcon() { return icon; }
    public void setIcon(ImageProvider icon) { this.icon = icon; }
    public void setIcon(ImageProvider icon, IconStyle style) { this.icon = icon; this.iconStyle = style; }
    public IconStyle getIconStyle() { return iconStyle; }
    public void setIconStyle(IconStyle style) { this.iconStyle = style; }
    public float getOpacity() { return opacity; }
    public void setOpacity(float opacity) { this.opacity = opacity; }
    public void dragTo(List<Point> path) { drag(path); }
    @Override void moveTo(Point point) { geometry = point; }
}
