package com.norleren.gl.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.geoloc.ui.getBestLastKnownLocation
import com.norleren.gl.KGL
import com.norleren.gl.backend.user.UserData

/**
 * Where the device's new locations go: the user's member record (sent to the family) and the
 * zone check.
 */
object LocationStore {
    var lastLocation: Location? = null
        private set

    @SuppressLint("MissingPermission")
    fun initialize(ctx: Context) {
        lastLocation = (ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager).getBestLastKnownLocation()
    }

    fun onLocation(ctx: Context, location: Location) {
        lastLocation = location
        val kgl = ctx.applicationContext as KGL
        // While sharing is off the family gets no new fix.
        if (UserData.instance.locationSharing) {
            kgl.self.setLocation(location)
            kgl.self.send()
        }
        Geofencer.onLocation(ctx, location)
    }
}
