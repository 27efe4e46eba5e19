// Stand-in for the Places SDK (not served here): a found place, with the fields that were asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    public enum Field { ID, NAME, ADDRESS, LAT_LNG }

    private final String name, address;
    private final LatLng latLng;

    public Place(String name, String address, LatLng latLng) { this.name = name; this.address = address; this.latLng = latLng; }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public LatLng getLatLng() { return latLng; }
}
