/*
 * Checks the signal collectors that ProviderFactory builds on a Robolectric device. Each read
 * makes a new collector through collector(), takes its serializableValue, and compares it with
 * what the platform reports, or catches the FeatureException through failureOf(). Failures are
 * passed to the shared CompromiseReporter, which adds entries to the EventLog queue; the test then
 * reads each entry's priority, code and message back. For features computed off the main thread,
 * the test submits an empty task to AsyncValueSource.EXECUTOR and waits on it. Where a callback
 * has to arrive on the main thread, it also idles the main looper.
 */
package app.device

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zone.bi.mobile.fingerprint.api.FingerprintFeature
import zone.bi.mobile.fingerprint.api.LocationSettings
import zone.bi.mobile.fingerprint.api.Priority
import zone.bi.mobile.fingerprint.api.settings.SettingsSource
import java.io.File
import java.io.Serializable
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class DeviceSignalsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * JUnit makes a new instance for each test, so this log starts empty every time; the
     * destructuring in the first test needs it to hold exactly the two reports made there.
     */
    private val log = EventLog()
    private val reporter = CompromiseReporter(log)

    /**
     * The empty object expressions compile only if SettingsSource and StateWatcher give every
     * member a default. Every call builds a new collector, so a value that shows up on a later
     * read must be kept outside the collector.
     */
    private fun collector(feature: FingerprintFeature) = ProviderFactory.create(feature, context,
        object : SettingsSource {}, object : StateWatcher {}, reporter, LocationSettings(60_000))

    private fun valueOf(feature: FingerprintFeature): Serializable? = collector(feature).serializableValue

    /**
     * Returns the exception instead of reporting it, so a test can check its type or pass it to
     * the reporter itself.
     */
    private fun failureOf(feature: FingerprintFeature): FeatureException {
        try {
            valueOf(feature)
        } catch (e: FeatureException) {
            return e
        }
        fail("$feature gave a value")
        // Assert.fail is a Java void method, so Kotlin does not know it never returns; this throw
        // makes the function type-check and is never reached.
        throw AssertionError()
    }

    @Test
    fun collectsAValueAndReportsAFailureWithItsLevel() {
        val metrics = context.resources.displayMetrics
        // The size is width, "x", height in pixels, so a 1080 by 1920 display gives "1080x1920".
        assertEquals("${metrics.widthPixels}x${metrics.heightPixels}", valueOf(FingerprintFeature.ScreenSize))
        assertEquals(Build.VERSION.RELEASE, valueOf(FingerprintFeature.DeviceSystemVersion))
        Settings.Global.putInt(context.contentResolver, Settings.Global.BOOT_COUNT, 7)
        // BootCount comes back as the Int stored in Settings.Global, not as a string.
        assertEquals(7, valueOf(FingerprintFeature.BootCount))

        // Each report adds one entry to log.queue in call order, so the destructuring below gets
        // the location entry first and the unknown-sources entry second.
        reporter.report(FingerprintFeature.GeoLocation, failureOf(FingerprintFeature.GeoLocation))
        reporter.report(FingerprintFeature.UnknownSources, failureOf(FingerprintFeature.UnknownSources))
        val (location, unknownSources) = log.queue.toList()
        // The location failure is Info with code 2, and its message is the feature name, a colon,
        // then the reason. The unknown-sources failure is reported at a different level (Warning)
        // with code 3.
        assertEquals(Priority.Info, location.priority)
        assertEquals(2, location.code)
        assertEquals("GeoLocation:permission ACCESS_FINE_LOCATION was not granted", location.message)
        assertEquals(Priority.Warning, unknownSources.priority)
        assertEquals(3, unknownSources.code)
    }

    @Test
    fun accessibilityMapListsPackagesOnlyWhenEnabled() {
        val resolver = context.contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a.b/.Reader")
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        // With the flag at 1, the map carries the raw services string under "packages".
        assertEquals(mapOf("enabled" to true, "packages" to "a.b/.Reader"), valueOf(FingerprintFeature.AccessibilityServices))
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0)
        // The services string is still stored, but with the flag at 0 the map holds only
        // "enabled", so the package list is gated on the flag.
        assertEquals(mapOf("enabled" to false), valueOf(FingerprintFeature.AccessibilityServices))
    }

    @Test
    fun applicationMd5AndPackageCountAnswerFromTheCacheAfterTheBackgroundTask() {
        SignalStoreFactory.RAM.storage.clear() // the RAM store outlives a test
        // The first reads fail as not available. The values asserted after the executor has
        // drained show that the work is done in the background and kept in the RAM store.
        assertTrue(failureOf(FingerprintFeature.ApplicationMD5) is ValueNotAvailableException)
        assertTrue(failureOf(FingerprintFeature.InstalledPackages) is ValueNotAvailableException)
        AsyncValueSource.EXECUTOR.submit {}.get()
        // The package count is returned as a String, for example "12" and not 12.
        assertEquals(context.packageManager.getInstalledPackages(0).size.toString(), valueOf(FingerprintFeature.InstalledPackages))
        val apk = File(context.packageManager.getPackageInfo(context.packageName, 0).applicationInfo!!.sourceDir)
        // Formatting a Byte with %02x gives two lowercase hex digits per byte, with negative bytes
        // taken as unsigned: -1 becomes "ff", 10 becomes "0a".
        val md5 = MessageDigest.getInstance("MD5").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(md5, valueOf(FingerprintFeature.ApplicationMD5))
    }

    @Test
    fun sharedPreferencesStoreKeepsTypedValuesWithTheirTime() {
        val store = SignalStoreFactory.create(StorageTypes.GLOBAL_SHARED_PREFERENCES, context)
        store.put(FingerprintFeature.PhoneCallState, CachedValue(2, 1234L))
        store.put(FingerprintFeature.AppSetIdScopeDeveloper, CachedValue("id", 99L))
        // A second store opened on SignalStoreFactory.PREFERENCES_NAME reads what the factory's
        // store wrote, so both work on the same preferences file.
        val reopened = SharedPreferencesCacheStore(context, SignalStoreFactory.PREFERENCES_NAME)
        // The Int type survives the round trip: 2 comes back as 2, not "2", together with its own
        // timestamp.
        assertEquals(2, reopened.get(FingerprintFeature.PhoneCallState).value)
        assertEquals(1234L, reopened.get(FingerprintFeature.PhoneCallState).timestamp)
        // an entry older than the limit is not read back
        assertEquals(null, AppSetIdSignal(context, reopened).readCached(1000))
        // Putting null removes the entry, and the first store instance sees the removal because
        // both read the same file.
        reopened.put(FingerprintFeature.PhoneCallState, null)
        assertEquals(null, store.get(FingerprintFeature.PhoneCallState))
    }

    @Test
    fun locationBundleReadsTheLastKnownFixOrAsksForUpdates() {
        shadowOf(context as android.app.Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = context.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The first read has no fix yet and fails as not available. Draining the executor and then
        // idling the main looper lets the background task's request for updates take effect before
        // a fix is simulated.
        assertTrue(failureOf(FingerprintFeature.GeoLocation) is ValueNotAvailableException)
        AsyncValueSource.EXECUTOR.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.7558; longitude = 37.6173; altitude = 150.8; time = 1_700_000_000_000L
        }
        // The fix reaches registered listeners only after the main looper is idled again.
        shadowOf(manager).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()
        val bundle = valueOf(FingerprintFeature.GeoLocation) as Map<*, *>
        // Latitude and longitude are strings with six decimals. Altitude is whole metres cut down,
        // not rounded: 150.8 gives "150". The timestamp is the fix time in milliseconds as a
        // string.
        assertEquals("55.755800", bundle["Latitude"])
        assertEquals("37.617300", bundle["Longitude"])
        assertEquals("150", bundle["Altitude"])
        assertEquals("1700000000000", bundle["Timestamp"])
    }

    @Test
    fun callStateFollowsThePhoneBroadcastWhileRegistered() {
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val collector = collector(FingerprintFeature.PhoneCallState) as PhoneCallStateCollector
        // refresh() is what registers the receiver; a broadcast sent before it would not change
        // the value.
        collector.refresh()
        context.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING))
        shadowOf(Looper.getMainLooper()).idle()
        // The value is TelephonyManager's int constant for ringing, not the string carried in the
        // broadcast extra.
        assertEquals(TelephonyManager.CALL_STATE_RINGING, collector.serializableValue)
        // reset() must unregister the PhoneStateReceiver; the check below finds none left among
        // the application's receivers.
        collector.reset()
        assertTrue(shadowOf(context as android.app.Application).registeredReceivers
            .none { it.broadcastReceiver is PhoneStateReceiver })
    }

    @Test
    fun mncKeepsItsLeadingZero() {
        val telephony = context.getSystemService(TelephonyManager::class.java)
        // The SIM is set to ready, and the operator string is the 3-digit MCC followed by the MNC.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY)
        shadowOf(telephony).setNetworkOperator("31001")
        // The MNC is the rest of the string, kept as text; parsing it as a number would give 1.
        assertEquals("01", valueOf(FingerprintFeature.MNC))
    }
}
