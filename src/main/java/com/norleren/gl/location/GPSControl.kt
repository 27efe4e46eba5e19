package com.norleren.gl.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock

/**
 * One-shot location requests: asks each enabled provider for a single fix, unless a fix less than
 * a minute old exists and the request is not forced.
 */
object GPSControl {
    private const val FRESH_MS = 60_000L

    fun trigger(ctx: Context, force: Boolean = false) {
        val last = LocationStore.lastLocation
        if (!force && last != null && SystemClock.elapsedRealtime() - last.elapsedRealtimeNanos / 1_000_000 < FRESH_MS) return
        if (ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        val manager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val appContext = ctx.applicationContext
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
            .forEach { provider ->
                @Suppress("DEPRECATION")
                manager.requestSingleUpdate(provider, { LocationStore.onLocation(appContext, it) }, Looper.getMainLooper())
            }
    }

    fun requestUpdate(ctx: Context, force: Boolean) = trigger(ctx, force)
}
