// Stand-in for Yandex MapKit (not served here): a plain map model with no renderer.
package com.yandex.mapkit;

/** Started and stopped with the activities that show maps; counts the starts. */
public class MapKit {
    private int started;
    MapKit() {}
    public void onStart() { started++; }
    public void onStop() { if (started > 0) started--; }
    public boolean isStarted() { return started > 0; }
}
