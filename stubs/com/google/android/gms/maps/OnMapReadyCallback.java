// Stand-in for the Google Maps SDK (play-services-maps draws through the device's Play services): see GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
