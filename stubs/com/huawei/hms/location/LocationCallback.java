// Stand-in for HMS Location Kit (served only from Huawei's own repository, and it needs HMS Core
// on the device): what receives the updates of a request.
package com.huawei.hms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
