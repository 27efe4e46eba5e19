package com.norleren.gl.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import app.core.Requirement
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.service.ServicesFamily.createFamily
import com.norleren.gl.idle
import com.norleren.gl.service.ServicesFamily.kgl
import com.norleren.gl.service.ServicesFamily.notifications
import com.norleren.gl.start
import com.norleren.gl.view.activity.MainActivity
import com.norleren.gl.view.activity.SamsungSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowChoreographer

/** The problems bitmask, the FIX_ME notification and the permission and battery wizard it opens. */
@RunWith(RobolectricTestRunner::class)
class WizardTest {
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private val fixMeId = 61893
    private val locationManager get() = kgl.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun gps(on: Boolean) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        kgl.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        idle()
    }

    @Test
    fun gpsOffPostsFixMeWhoseWizardReachesVendorGuide() {
        ShadowBuild.setManufacturer("samsung")
        shadowOf(kgl).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACTIVITY_RECOGNITION
        )
        shadowOf(kgl.getSystemService(Context.WIFI_SERVICE) as WifiManager).setIsScanAlwaysAvailable(true)
        shadowOf(kgl.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations("app.geoloc", true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        KGL.activityRef = null // a map screen an earlier test left open
        createFamily()
        gps(false)
        assertEquals(0x10, Requirement.problems)
        gps(true)
        assertEquals(0, Requirement.problems)
        assertNull(notifications.getNotification(fixMeId))
        gps(false)
        assertEquals(0x10, Requirement.problems)

        val fixMe = shadowOf(notifications.getNotification(fixMeId).contentIntent).savedIntent
        val map = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        val reached = mutableListOf<String?>()
        repeat(13) {
            map.newIntent(fixMe)
            idle()
            shadowOf(map.get()).nextStartedActivity?.let { reached += it.component?.className ?: it.action }
        }
        assertEquals(listOf(Settings.ACTION_LOCATION_SOURCE_SETTINGS, SamsungSettingsActivity::class.java.name), reached.take(2))
        val guide = start(SamsungSettingsActivity::class.java)
        guide.findViewById<View>(R.id.button_next).performClick()
        assertEquals("com.samsung.android.lool", shadowOf(guide).nextStartedActivity.component?.packageName)
    }
}
