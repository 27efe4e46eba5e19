// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Google Play
// services, which this host lacks): a map model over MapFragment's plain view, with no tiles drawn.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * The map MapFragment hands to getMapAsync.
 * - Objects: markers, circles and polylines keep their state (position, icon, anchor, visibility,
 *   z-index, tag, ...); remove() takes one off the map.
 * - Camera: moves apply at once (zoom kept to 2..21, tilt to 0..90) and the camera-idle listener
 *   runs on the main looper after them. Screen maths: see Projection.
 * - Touch: {@link #tap(Point)} and {@link #longPress(Point)} are a user's touch at a point of the
 *   map's view, for tests and other callers. The topmost visible marker whose icon covers the point
 *   takes it: a tap goes to the marker-click listener (when there is none or it returns false, the
 *   camera centres on the marker), a long press on a draggable marker starts and ends a drag where it
 *   stands. Elsewhere the map's click or long-click listener gets the point's position.
 * - Map type, padding, UI settings and style (setMapStyle answers whether its JSON parses) are kept.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    private static final float MIN_ZOOM = 2f, MAX_ZOOM = 21f;
    private static final int PIN_WIDTH_DP = 26, PIN_HEIGHT_DP = 40; // the default marker's pin
    private final View view;
    // asynchronous, so a pending layout pass (a sync barrier) holds nothing back
    private final Handler main = Handler.createAsync(Looper.getMainLooper());
    private final List<Object> markers = new ArrayList<>(), circles = new ArrayList<>(), polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions style;
    private OnMapClickListener onMapClick;
    private OnMapLongClickListener onMapLongClick;
    private OnMarkerClickListener onMarkerClick;
    private OnMarkerDragListener onMarkerDrag;
    private OnCameraIdleListener onCameraIdle;
    private boolean idlePending;

    GoogleMap(View view) { this.view = view; }

    public final Marker addMarker(MarkerOptions options) { return new Marker(options, markers); }
    public final Circle addCircle(CircleOptions options) { return new Circle(options, circles); }
    public final Polyline addPolyline(PolylineOptions options) { return new Polyline(options, polylines); }

    public final CameraPosition getCameraPosition() { return camera; }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition to = update.move.apply(this);
        camera = new CameraPosition(to.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, to.zoom)),
                Math.max(0f, Math.min(90f, to.tilt)), to.bearing);
        if (idlePending) return;
        idlePending = true;
        main.post(() -> {
            idlePending = false;
            if (onCameraIdle != null) onCameraIdle.onCameraIdle();
        });
    }

    public final Projection getProjection() { return new Projection(camera, this); }
    public final UiSettings getUiSettings() { return uiSettings; }

    public final void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left; paddingTop = top; paddingRight = right; paddingBottom = bottom;
    }

    public final int getMapType() { return mapType; }
    public final void setMapType(int type) { mapType = type; }

    public final boolean setMapStyle(MapStyleOptions options) {
        style = options;
        if (options == null) return true;
        try {
            new JSONArray(options.getJson());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public final void setOnMapClickListener(OnMapClickListener l) { onMapClick = l; }
    public final void setOnMapLongClickListener(OnMapLongClickListener l) { onMapLongClick = l; }
    public final void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClick = l; }
    public final void setOnMarkerDragListener(OnMarkerDragListener l) { onMarkerDrag = l; }
    public final void setOnCameraIdleListener(OnCameraIdleListener l) { onCameraIdle = l; }

    /** A tap at [point] of the map's view (see the class comment). */
    public void tap(Point point) {
        Marker marker = markerAt(point);
        if (marker == null) {
            if (onMapClick != null) onMapClick.onMapClick(getProjection().fromScreenLocation(point));
        } else if (onMarkerClick == null || !onMarkerClick.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** A long press at [point] of the map's view (see the class comment). */
    public void longPress(Point point) {
        Marker marker = markerAt(point);
        if (marker != null && marker.isDraggable()) {
            if (onMarkerDrag != null) {
                onMarkerDrag.onMarkerDragStart(marker);
                onMarkerDrag.onMarkerDragEnd(marker);
            }
        } else if (marker == null && onMapLongClick != null) {
            onMapLongClick.onMapLongClick(getProjection().fromScreenLocation(point));
        }
    }

    /** The topmost visible marker whose icon covers [point]: highest z-index, then the last added. */
    private Marker markerAt(Point point) {
        Projection projection = getProjection();
        Marker hit = null;
        for (Object o : markers) {
            Marker m = (Marker) o;
            if (!m.isVisible() || (hit != null && m.getZIndex() < hit.getZIndex())) continue;
            Point at = projection.toScreenLocation(m.getPosition());
            int[] size = iconSize(m.getIcon());
            float left = at.x - m.getAnchorU() * size[0], top = at.y - m.getAnchorV() * size[1];
            if (point.x >= left && point.x <= left + size[0] && point.y >= top && point.y <= top + size[1]) hit = m;
        }
        return hit;
    }

    private int[] iconSize(BitmapDescriptor icon) {
        if (icon != null && icon.getBitmap() != null) return new int[] {icon.getBitmap().getWidth(), icon.getBitmap().getHeight()};
        if (icon != null) {
            try {
                Drawable d = view.getContext().getResources().getDrawable(icon.getResourceId(), view.getContext().getTheme());
                if (d.getIntrinsicWidth() > 0) return new int[] {d.getIntrinsicWidth(), d.getIntrinsicHeight()};
            } catch (RuntimeException e) {
                // no such drawable: drawn as the default pin
            }
        }
        return new int[] {Math.round(PIN_WIDTH_DP * density()), Math.round(PIN_HEIGHT_DP * density())};
    }

    int width() { return view.getWidth(); }
    int height() { return view.getHeight(); }
    int innerWidth() { return width() - paddingLeft - paddingRight; }
    int innerHeight() { return height() - paddingTop - paddingBottom; }
    double centreX() { return paddingLeft + innerWidth() / 2.0; }
    double centreY() { return paddingTop + innerHeight() / 2.0; }
    float density() { return view.getResources().getDisplayMetrics().density; }
}
