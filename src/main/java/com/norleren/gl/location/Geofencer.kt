package com.norleren.gl.location

import android.content.Context
import android.location.Location
import com.norleren.gl.KGL
import com.norleren.gl.backend.user.UserData

/**
 * Follows which of the family's zones the device is in. Entering or leaving one sets
 * UserData.zone ("name///key"), which sends the enter or leave push.
 */
object Geofencer {

    fun schedule(ctx: Context) {
        LocationStore.lastLocation?.let { onLocation(ctx, it) }
    }

    fun onLocation(ctx: Context, location: Location) {
        val kgl = ctx.applicationContext as KGL
        val inside = synchronized(kgl.zones) {
            kgl.zones.entries.firstOrNull { (_, zone) -> zone.loc.distanceTo(location) <= zone.radius }
        }
        val current = UserData.zone.substringBefore("///")
        when {
            inside != null && inside.value.name != current -> UserData.zone = "${inside.value.name}///${inside.key}"
            inside == null && current.isNotEmpty() -> UserData.zone = ""
        }
    }

    /** Forgets a deleted zone: being in it is no longer a stay to leave. */
    fun removeGeofence(name: String) {
        if (UserData.zone.substringBefore("///") == name) {
            UserData.prefs.edit().putString("zone", "").apply()
        }
    }
}
