/*
 * Runs under Robolectric and checks that the isNetworkConnected extension follows the active
 * network. The default network reads as connected; once the shadow ConnectivityManager reports a
 * disconnected Wi-Fi network, it reads as not connected.
 */
package android.ext

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** Pushes are sent at once or deferred by this check. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    @Test
    fun connectedFollowsTheActiveNetwork() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Robolectric's default active network is connected.
        assertTrue(context.isNetworkConnected)
        val manager = context.getSystemService(ConnectivityManager::class.java)
        // The arguments describe a Wi-Fi network with subtype 0 that is available but in the
        // DISCONNECTED state. Only the connection state can then turn the result false.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        assertFalse(context.isNetworkConnected)
    }
}
