/*
 * A foreground service that passes every location from the enabled providers to LocationStore.
 * Each start command posts the notification first and then registers the listener again, so
 * repeated starts do not stack registrations. onDestroy removes the listener.
 */
package com.norleren.gl.service.location

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import androidx.core.content.ContextCompat
import com.norleren.gl.backend.notifications.PermanentNotification
import com.norleren.gl.location.LocationStore

/**
 * The foreground location service: follows the device's location from the GPS and network
 * providers (every minute or 10 m) while it runs.
 */
class WatchService : Service(), LocationListener {

    private val manager by lazy { getSystemService(Context.LOCATION_SERVICE) as LocationManager }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForeground comes before the permission check. A service started with
        // startForegroundService must call it promptly, even if it stops right afterwards.
        startForeground(NOTIFICATION_ID, PermanentNotification.getNotification(this))
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            stopSelf()
            return START_NOT_STICKY
        }
        manager.removeUpdates(this)
        // Only providers enabled at this moment are registered; one enabled later is not used
        // until the next start command. If no provider is enabled, the service keeps running but
        // gets no updates.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
            .forEach { manager.requestLocationUpdates(it, INTERVAL_MS, DISTANCE_M, this, Looper.getMainLooper()) }
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        LocationStore.onLocation(this, location)
    }

    override fun onDestroy() {
        manager.removeUpdates(this)
        super.onDestroy()
    }

    companion object {
        /**
         * This is the same id as PermanentService's notification, so both services post into the
         * same notification slot.
         */
        private const val NOTIFICATION_ID = 3277849
        private const val INTERVAL_MS = 60_000L
        private const val DISTANCE_M = 10f

        fun start(ctx: Context) {
            ContextCompat.startForegroundService(ctx, Intent(ctx, WatchService::class.java))
        }

        /** With the providers off there is nothing to follow: the service stops until restarted. */
        fun onProvidersDisabled(ctx: Context) {
            ctx.stopService(Intent(ctx, WatchService::class.java))
        }
    }
}
