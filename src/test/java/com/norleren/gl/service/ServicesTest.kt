/*
 * Drives the location watcher, the app's handling of system broadcasts (battery, boot, shutdown,
 * provider changes) and the nearby-member alert under Robolectric. Each test sets permissions and
 * providers on the shadows before createFamily, because the services started at sign-in read them.
 * It then sends broadcasts or database writes. Finally it counts PushService starts with
 * runStarted, or reads the member record back with value. Pushes reach this device because the
 * added parent uses this device's token. hoursLater moves the wall clock wherever the code limits
 * how often it acts.
 */
package com.norleren.gl.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.SystemClock
import app.core.FirebaseEnvironment
import com.norleren.gl.nerbyUser.NearbyNotifier
import com.norleren.gl.service.ServicesFamily.addMember
import com.norleren.gl.service.ServicesFamily.createFamily
import com.norleren.gl.idle
import com.norleren.gl.service.ServicesFamily.kgl
import com.norleren.gl.service.ServicesFamily.notifications
import com.norleren.gl.service.ServicesFamily.openMap
import com.norleren.gl.service.ServicesFamily.runStarted
import com.norleren.gl.service.ServicesFamily.token
import com.norleren.gl.service.ServicesFamily.value
import com.norleren.gl.service.location.WatchService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystem
import java.util.concurrent.TimeUnit

/** The location side, the system-event receiver and the nearby alert. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    /**
     * Frame callbacks stay paused, so idle() advances queued work without drawing.
     */
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * The app's LocationManager, whose shadow the tests switch providers on and feed fixes
     * through.
     */
    private val locationManager get() = kgl.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Scale 100 makes the level read as a percentage (10 means 10%). The broadcast is sticky, so a
     * receiver registered later still gets the last value.
     */
    private fun battery(level: Int) = kgl.sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
    )

    @Test
    fun sessionFollowsLocationManagerIntoMemberRecord() {
        // Permissions and providers are set before createFamily so the watcher started at sign-in
        // can run.
        shadowOf(kgl).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        createFamily()
        // Sign-in queues WatchService at least once; the count only needs to be positive.
        assertTrue(runStarted(WatchService::class.java) > 0)
        // While watching, a notification under 3277849 is posted.
        assertNotNull(notifications.getNotification(3277849))
        // The fix goes to the listeners registered on the shadow LocationManager; idle() then lets
        // the write to the member record finish.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.62; accuracy = 8f; time = 1_700_000_000_000
        })
        idle()
        // The coordinates come back as the same doubles, so assertEquals compares them exactly.
        assertEquals(55.75, value("users/${kgl.self.id}/lat"))
        assertEquals(37.62, value("users/${kgl.self.id}/lng"))
    }

    /** Moves the wall clock on, as time passes on a device (the app's clock under Robolectric starts near zero). */
    private fun hoursLater(hours: Long) = SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + TimeUnit.HOURS.toMillis(hours))

    @Test
    fun lowBatteryPushesParentsAtMostHourly() {
        createFamily()
        addMember("parent", "Parent", token)
        openMap()
        battery(10)
        // The clock starts near zero, so two hours on puts the first low-battery event clear of
        // the hourly limit.
        hoursLater(2)
        // Two low-battery events within the same hour are idled one by one, and only one push may
        // come of them.
        repeat(2) { kgl.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW)); idle() }
        assertEquals(1, runStarted(PushService::class.java))
        // Read as Number, since the database may hand back a Long rather than an Int.
        assertEquals(10, (value("users/${kgl.self.id}/batteryLevel") as Number).toInt())
        // Two more hours pass, so one more event pushes again: the limit is per hour, not once
        // only.
        hoursLater(2)
        kgl.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW))
        idle()
        assertEquals(1, runStarted(PushService::class.java))
    }

    @Test
    fun bootClearsZoneAndShutdownOnEmptyBatteryPushes() {
        createFamily()
        addMember("parent", "Parent", token)
        openMap()
        // Writes a zone into the default preferences file by name, for the boot broadcast to
        // clear.
        kgl.getSharedPreferences(kgl.packageName + "_preferences", Context.MODE_PRIVATE).edit().putString("zone", "School///z1").commit()
        kgl.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
        // Boot leaves the zone as an empty string rather than removing it, so the null default is
        // not returned.
        assertEquals("", android.preference.PreferenceManager.getDefaultSharedPreferences(kgl).getString("zone", null))
        battery(2)
        kgl.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
        idle()
        // Both the manifest entry and KGL's runtime registration receive the shutdown.
        assertEquals(2, runStarted(PushService::class.java))
        // The level recorded on shutdown is the sticky 2 set just before.
        assertEquals(2, (value("users/${kgl.self.id}/batteryLevel") as Number).toInt())
    }

    @Test
    fun gpsOffInPowerSaveSendsNoPushButStillStopsWatch() {
        shadowOf(kgl).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        createFamily()
        addMember("parent", "Parent", token)
        openMap()
        // Power saving is switched on before the providers go off, so the provider change is seen
        // in power-save mode.
        shadowOf(kgl.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsPowerSaveMode(true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        // The first change finds location off (gpsWasEnabled), the next one acts on it.
        repeat(2) { kgl.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION)); idle() }
        // In power-save mode no push goes out, yet WatchService is still stopped;
        // nextStoppedService reports the stopService call.
        assertEquals(0, runStarted(PushService::class.java))
        assertEquals(WatchService::class.java.name, shadowOf(kgl).nextStoppedService?.component?.className)
    }

    @Test
    fun nearbyMemberAlertsOnceAndNotAfterDisable() {
        createFamily()
        // This device sits at 55,37 and the member starts at 56,37, one degree of latitude (about
        // 111 km) away.
        kgl.self.setLocation(Location("gps").apply { latitude = 55.0; longitude = 37.0 })
        addMember("nearby-mom", "Mom", "mom-token", lat = 56.0, lng = 37.0)
        openMap()
        // Writes only lat, so lng stays 37.0 and the distance depends on latitude alone.
        fun moveTo(lat: Double) {
            FirebaseEnvironment.databaseReference.child("users/nearby-mom/lat").setValue(lat)
            idle()
        }
        // Counts the posted notifications on the USER_NEAR channel.
        fun alerts() = notifications.allNotifications.count { it.channelId == "USER_NEAR" }
        NearbyNotifier.enable(kgl)
        idle()
        moveTo(55.002) // about 220 m away
        // The second move keeps the member near, and no second alert is posted while it stays
        // near.
        moveTo(55.001)
        assertEquals(1, alerts())
        NearbyNotifier.disable()
        // The member leaves and comes back, a fresh approach, but with the notifier disabled the
        // count stays at one.
        moveTo(56.0)
        moveTo(55.002)
        assertEquals(1, alerts())
    }
}
