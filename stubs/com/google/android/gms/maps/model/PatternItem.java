// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps.model;

/** One step of a stroke pattern: a dash or gap of [length] px. */
public class PatternItem {
    public final float length;

    PatternItem(float length) { this.length = length; }
}
