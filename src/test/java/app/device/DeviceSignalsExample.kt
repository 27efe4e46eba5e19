package app.device

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zone.bi.mobile.fingerprint.api.FingerprintFeature
import zone.bi.mobile.fingerprint.api.FingerprintFeature.*
import zone.bi.mobile.fingerprint.api.LocationSettings
import zone.bi.mobile.fingerprint.api.settings.SettingsSource

/** The README's example: creates the collectors of a few features and prints each value or the reported failure. */
@RunWith(RobolectricTestRunner::class)
class DeviceSignalsExample {
    @Test
    fun printSignals() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Robolectric's device has no Android id yet: give it one, a random 64-bit hex as Android does
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID,
            java.lang.Long.toHexString(java.security.SecureRandom().nextLong()))
        val reporter = CompromiseReporter(EventLog())
        fun show(feature: FingerprintFeature) {
            val collector = ProviderFactory.create(feature, context, object : SettingsSource {},
                object : StateWatcher {}, reporter, LocationSettings(60_000))
            val value = try {
                collector.serializableValue
            } catch (e: FeatureException) {
                reporter.report(feature, e)
                "reported: " + reporter.logger.queue.last()
            }
            println("$feature = $value")
        }
        for (feature in listOf(OS_ID, DeviceModel, AgentBrand, ScreenSize, TimeZone, SupportedAPILevel,
                ApplicationMD5, GeoLocation)) show(feature)
        AsyncValueSource.EXECUTOR.submit {}.get() // the MD5 task has run
        show(ApplicationMD5)
    }
}
