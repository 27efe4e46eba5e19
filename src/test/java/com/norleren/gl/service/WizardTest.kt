package com.norleren.gl.service

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import app.common.LoadingDialog
import app.core.Requirement
import com.norleren.gl.checkActivities
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.service.ServicesFamily.createFamily
import com.norleren.gl.idle
import com.norleren.gl.service.ServicesFamily.kgl
import com.norleren.gl.service.ServicesFamily.notifications
import com.norleren.gl.start
import com.norleren.gl.service.location.WatchService
import com.norleren.gl.view.activity.LocationPermissionActivity2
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

    /**
     * Id under which the FIX_ME notification is looked up.
     */
    private val fixMeId = 61893
    private val locationManager get() = kgl.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Switches GPS on the shadow, sends the broadcast the app listens for, then idles so the check
     * has run before the caller reads problems.
     */
    private fun gps(on: Boolean) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
        kgl.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        idle()
    }

    @Test
    fun gpsOffPostsFixMeWhoseWizardReachesVendorGuide() {
        // The manufacturer is set so the wizard includes its vendor step.
        ShadowBuild.setManufacturer("samsung")
        shadowOf(kgl).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACTIVITY_RECOGNITION
        )
        // Wi-Fi scanning and the battery optimisation exemption are set so neither adds a bit to
        // the mask.
        shadowOf(kgl.getSystemService(Context.WIFI_SERVICE) as WifiManager).setIsScanAlwaysAvailable(true)
        shadowOf(kgl.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations("app.geoloc", true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        KGL.activityRef = null // a map screen an earlier test left open
        createFamily()
        gps(false)
        // GPS off alone gives 0x10.
        assertEquals(0x10, Requirement.problems)
        gps(true)
        // Turning GPS back on clears the mask, and the FIX_ME notification is removed.
        assertEquals(0, Requirement.problems)
        assertNull(notifications.getNotification(fixMeId))
        // The radio on (Android 11+) and its service not running: the provider check marks the
        // service and the provider (0x101) and leaves the re-check for later.
        UserData.isRadioOn = true
        gps(true)
        assertEquals(0x101, Requirement.problems)
        // With the radio off again and GPS off, only 0x10 remains, so the 0x101 bits did not
        // stick.
        UserData.isRadioOn = false
        gps(false)
        assertEquals(0x10, Requirement.problems)

        // Location not granted (or taken back in the settings), battery saver on.
        shadowOf(kgl).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(kgl.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsPowerSaveMode(true)
        // The FIX_ME content intent is taken now, while GPS is still off, and replayed into the
        // map below.
        val fixMe = shadowOf(notifications.getNotification(fixMeId).contentIntent).savedIntent
        val map = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        while (shadowOf(map.get()).nextStartedActivity != null) continue // the start's screens
        checkActivities(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS),
            Intent().addCategory(Intent.CATEGORY_DEFAULT).setClassName("com.samsung.android.lool", "com.samsung.android.sm.score.ui.ScoreBoardActivity"))
        val reached = mutableListOf<Intent>()
        // Each round replays the FIX_ME intent and clicks the positive button of any showing step
        // dialog; only the first four screens reached are checked.
        repeat(13) {
            map.newIntent(fixMe)
            idle()
            // The explanation dialog's button opens what its step needs.
            map.get().fragmentManager.fragments.filterIsInstance<LoadingDialog>().filter { it.dialog?.isShowing == true }
                .forEach { (it.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
            // nextStartedActivity consumes the recorded start, so each screen is collected once.
            shadowOf(map.get()).nextStartedActivity?.let { reached += it }
        }
        // Compares by component class when there is one, otherwise by action, since the settings
        // screens are reached by action alone.
        assertEquals(listOf(LocationPermissionActivity2::class.java.name, Settings.ACTION_LOCATION_SOURCE_SETTINGS,
            Settings.ACTION_BATTERY_SAVER_SETTINGS, SamsungSettingsActivity::class.java.name), reached.take(4).map { it.component?.className ?: it.action })

        // The permission screen asks for foreground location, then background, then starts the services.
        val ask = start(LocationPermissionActivity2::class.java, reached[0])
        // Drops the service starts recorded so far, so the assertion sees only those the
        // permission screen makes.
        shadowOf(kgl).clearStartedServices()
        // The two requests must come in this order; each is granted on the shadow and answered
        // with all zeros, and 0 is PERMISSION_GRANTED.
        for (granted in listOf(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))) {
            val request = shadowOf(ask).lastRequestedPermission
            assertEquals(granted.toList(), request.requestedPermissions.toList())
            shadowOf(kgl).grantPermissions(*granted)
            ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(granted.size))
        }
        assertEquals(WatchService::class.java.name, shadowOf(kgl).nextStartedService?.component?.className)
        // After the background grant the permission screen finishes itself.
        assertTrue(ask.isFinishing)

        val guide = start(SamsungSettingsActivity::class.java)
        guide.findViewById<View>(R.id.button_next).performClick()
        // The guide's next button opens an activity in the same vendor package that the settings
        // intent above named.
        assertEquals("com.samsung.android.lool", shadowOf(guide).nextStartedActivity.component?.packageName)
    }
}
