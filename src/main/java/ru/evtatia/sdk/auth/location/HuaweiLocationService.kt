/*
 * A service that is never bound and feeds device location into the shared header manager. On
 * creation it injects its dependencies, then asks for high-accuracy fixes every 30 seconds on the
 * main looper, but only if permissions are granted and GPS is on. Each fix becomes a header string
 * stored in the header manager, and onDestroy removes the updates. If the checks fail at creation,
 * nothing is requested and nothing retries.
 */
package ru.evtatia.sdk.auth.location

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.IBinder
import android.os.Looper
import android.util.Log
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import javax.inject.Inject
import ru.evtatia.sdk.auth.location.di.LocationComponent
import ru.evtatia.sdk.auth.location.utils.checkPermissions
import ru.evtatia.sdk.auth.location.utils.isGPSEnabled
import ru.evtatia.sdk.auth.location.utils.makeHeaderFromLocation

@SuppressLint("Registered")
class HuaweiLocationService : Service() {

    @Inject
    lateinit var fusedLocationClient: FusedLocationProviderClient

    @Inject
    lateinit var locationHeaderManager: LocationHeaderManager

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "HuaweiLocationService onCreate")
        // Injection must come before startLocationUpdates, which reads the lateinit
        // fusedLocationClient.
        LocationComponent.initAndGet(this)
            .inject(this)
        startLocationUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "HuaweiLocationService onDestroy")
        // Removal uses the same callback object that was registered in startLocationUpdates.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            for (location: Location in locationResult.locations) {
                Log.d(TAG, "HuaweiLocationService get new location" +
                        "${location.latitude}/${location.longitude}")
                // Every location in a batch overwrites the header, so the last one in the batch is
                // kept.
                locationHeaderManager.updateLocationHeader(location.makeHeaderFromLocation())
            }
        }
    }

    private fun startLocationUpdates() {
        if (this.checkPermissions() && this.isGPSEnabled()) {
            val locationRequest = LocationRequest().apply {
                // The value is in milliseconds, so 30000 asks for an update about every 30
                // seconds.
                interval = 30000
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } else {
            Log.d(TAG, "checkPermissions or isGPSEnabled = false")
        }
    }

    companion object {
        private val TAG = HuaweiLocationService::class.java.name
    }
}
