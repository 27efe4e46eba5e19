// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.yandex.mapkit.map.Map;

/** The view that holds a Map; it draws nothing. */
public class MapView extends FrameLayout {
    private final Map map = new Map(this);
    private boolean started;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public Map getMap() { return map; }
    public void onStart() { started = true; }
    public void onStop() { started = false; }
    public boolean isStarted() { return started; }
}
