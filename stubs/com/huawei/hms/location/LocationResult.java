// Stand-in for HMS Location Kit (served only from Huawei's own repository, and it needs HMS Core
// on the device): the locations one update delivers.
package com.huawei.hms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
