// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.geo.Projection;
import com.yandex.mapkit.images.ImageUrlProvider;
import com.yandex.mapkit.layers.Layer;
import com.yandex.mapkit.layers.LayerOptions;
import com.yandex.mapkit.logo.Logo;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.tiles.UrlProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * The map model of a MapView: camera, objects, layers and flags. Camera moves complete at once and
 * are reported to the camera listeners as finished; the visible region is the Web Mercator view of
 * the camera (256-px tiles) over the view size, azimuth and tilt left aside.
 */
public class Map {
    public interface CameraCallback { void onMoveFinished(boolean completed); }

    private final MapView view;
    private final MapObjectCollection mapObjects = new MapObjectCollection(null);
    private final Logo logo = new Logo();
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private final List<InputListener> inputListeners = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 1f, 0f, 0f);
    private MapType mapType = MapType.VECTOR_MAP;
    private boolean nightModeEnabled, fastTapEnabled, rotateGesturesEnabled = true, scrollGesturesEnabled = true,
            tiltGesturesEnabled = true, zoomGesturesEnabled = true;

    public Map(MapView view) { this.view = view; }

    public MapObjectCollection getMapObjects() { return mapObjects; }
    public Logo getLogo() { return logo; }
    public CameraPosition getCameraPosition() { return cameraPosition; }
    public void addCameraListener(CameraListener l) { cameraListeners.add(l); }
    public void removeCameraListener(CameraListener l) { cameraListeners.remove(l); }
    public void addInputListener(InputListener l) { inputListeners.add(l); }
    public void removeInputListener(InputListener l) { inputListeners.remove(l); }

    public void move(CameraPosition position) { move(position, null, null); }

    /**
     * The animation is ignored: the position is set at once, and each listener and the callback
     * hear of it before this returns, with finished true. MapKit animates the move and reports it
     * both while it runs and when it ends.
     */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        cameraPosition = position;
        for (CameraListener l : new ArrayList<>(cameraListeners))
            l.onCameraPositionChanged(this, position, CameraUpdateReason.APPLICATION, true);
        if (callback != null) callback.onMoveFinished(true);
    }

    /** The camera that shows the whole box, centred on it. */
    public CameraPosition cameraPosition(BoundingBox box) {
        double x1 = mercX(box.getSouthWest().getLongitude()), x2 = mercX(box.getNorthEast().getLongitude());
        double y1 = mercY(box.getNorthEast().getLatitude()), y2 = mercY(box.getSouthWest().getLatitude());
        double w = Math.max(1e-9, Math.abs(x2 - x1)), h = Math.max(1e-9, Math.abs(y2 - y1));
        double zoom = Math.log(Math.min(width() / (256 * w), height() / (256 * h))) / Math.log(2);
        zoom = Math.max(0, Math.min(21, zoom));
        Point center = new Point(lat((y1 + y2) / 2), lon((x1 + x2) / 2));
        return new CameraPosition(center, (float) zoom, cameraPosition.getAzimuth(), cameraPosition.getTilt());
    }

    public VisibleRegion getVisibleRegion() {
        double scale = 256 * Math.pow(2, cameraPosition.getZoom());
        double cx = mercX(cameraPosition.getTarget().getLongitude()), cy = mercY(cameraPosition.getTarget().getLatitude());
        double dx = width() / 2 / scale, dy = height() / 2 / scale;
        return new VisibleRegion(at(cx - dx, cy - dy), at(cx + dx, cy - dy), at(cx - dx, cy + dy), at(cx + dx, cy + dy));
    }

    /**
     * Only the id and the tile URL provider are kept, and the content type, options, image URL
     * provider and projection are dropped. MapKit uses all of these to load and draw tiles.
     */
    public Layer addLayer(String layerId, String contentType, LayerOptions options, UrlProvider tileUrlProvider,
                          ImageUrlProvider imageUrlProvider, Projection projection) {
        Layer layer = new Layer(layerId, tileUrlProvider);
        layers.add(layer);
        return layer;
    }

    /** Hands a tap on the map to the input listeners. */
    public void tap(Point point, boolean longTap) {
        for (InputListener l : new ArrayList<>(inputListeners)) { if (longTap) l.onMapLongTap(this, point); else l.onMapTap(this, point); }
    }

    /**
     * The map type, night mode, fast tap and gesture flags are only stored, and setting one
     * changes nothing else in this map, while MapKit applies them to drawing and touch handling.
     */
    public MapType getMapType() { return mapType; }
    public void setMapType(MapType type) { mapType = type; }
    public boolean isNightModeEnabled() { return nightModeEnabled; }
    public void setNightModeEnabled(boolean on) { nightModeEnabled = on; }
    public boolean isFastTapEnabled() { return fastTapEnabled; }
    public void setFastTapEnabled(boolean on) { fastTapEnabled = on; }
    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean on) { rotateGesturesEnabled = on; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public void setScrollGesturesEnabled(boolean on) { scrollGesturesEnabled = on; }
    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }
    public void setTiltGesturesEnabled(boolean on) { tiltGesturesEnabled = on; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean on) { zoomGesturesEnabled = on; }

    private double width() { return view.getWidth() > 0 ? view.getWidth() : 256; }
    private double height() { return view.getHeight() > 0 ? view.getHeight() : 256; }
    // Web Mercator on the unit square: x, y in 0..1 from the west and north edges
    private static double mercX(double lon) { return (lon + 180) / 360; }
    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
    private static double lon(double x) { return x * 360 - 180; }
    private static double lat(double y) { return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))); }
    private static Point at(double x, double y) { return new Point(lat(y), lon(x)); }
}
