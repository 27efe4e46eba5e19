/*
 * Wraps Android NsdManager callbacks as suspend functions for finding and then resolving a pairing
 * service on the local network. discoverPairingService holds a Wi-Fi multicast lock while DNS-SD
 * discovery runs, resumes with the first service found, and lets the listener release the lock
 * once discovery stops or fails to start. resolveServiceInfo then takes that result and asks
 * NsdManager to resolve it. The lock lives in one object-level field shared by acquire, release
 * and the discovery callbacks.
 */
package app.pairing

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.net.wifi.WifiManager
import app.geoloc.ui.getAppInstance
import app.pairing.PairingFlow.PairingException
import app.system.nsdManager
import app.system.wifiManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

object NsdDiscovery {
	/**
	 * Non-null only between acquire and release; release clears it so a second release does
	 * nothing.
	 */
	private var multicastLock: WifiManager.MulticastLock? = null

	private fun acquireMulticastLock(
	) {
		val c = getAppInstance!!
		// A multicast lock lets Wi-Fi deliver the multicast traffic that DNS-SD discovery listens
		// for.
		multicastLock = c.wifiManager.createMulticastLock("neus1")
		multicastLock?.acquire()
	}

	private fun releaseMulticastLock() {
		// The isHeld guard keeps release from running on a lock that is not currently held.
		if (multicastLock?.isHeld == true) multicastLock?.release()
		multicastLock = null
	}

	/**
	 * Suspends until the first pairing service is found. Discovery is stopped on that match or on
	 * coroutine cancellation; a start failure leaves none to stop.
	 */
	suspend fun discoverPairingService(): NsdServiceInfo {
		return suspendCancellableCoroutine { cont ->
			acquireMulticastLock()

			val c = getAppInstance!!
			val nsdManager = nsdManager(c)
			val listener: NsdManager.DiscoveryListener = object : NsdManager.DiscoveryListener {
				// the continuation may only be resumed once
				var resumed = false
				// Discovery never started, so onDiscoveryStopped will not follow and the lock must
				// be released here.
				override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
					releaseMulticastLock()
					if (!resumed) {
						cont.resumeWithException(PairingException(errorCode))
						resumed = true
					}
				}

				override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
				}

				override fun onDiscoveryStarted(serviceType: String) {

				}

				// Reached after stopServiceDiscovery from a match or from cancellation, so the
				// lock is released once per finished discovery.
				override fun onDiscoveryStopped(serviceType: String) {
					releaseMulticastLock()
				}

				override fun onServiceFound(info: NsdServiceInfo?) {
					// More found callbacks can still arrive before the stop takes effect; the
					// resumed flag ignores them.
					nsdManager.stopServiceDiscovery(this)
					if (!resumed) {
						cont.resume(info!!)
						resumed = true
					}
				}

				override fun onServiceLost(info: NsdServiceInfo) {

				}
			}

			cont.invokeOnCancellation {
				// when cancel coroutine, stop discovery and stop DiscoveryListener
				nsdManager.stopServiceDiscovery(listener)
			}

			// start discovery
			nsdManager.discoverServices("_neus-gps-pairing._tcp", NsdManager.PROTOCOL_DNS_SD, listener)
		}
	}

	/**
	 * Suspends until NsdManager reports success or failure once; a failure becomes a
	 * PairingException carrying the NsdManager error code. It uses suspendCoroutine, so cancelling
	 * the caller does not cancel the resolve request.
	 */
	suspend fun resolveServiceInfo(info: NsdServiceInfo): NsdServiceInfo {
		return suspendCoroutine { cont ->
			val c = getAppInstance!!
			val nsdManager = nsdManager(c)
			val reslistener: NsdManager.ResolveListener = object : NsdManager.ResolveListener {
				override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
					cont.resumeWithException(PairingException(errorCode))
				}

				override fun onServiceResolved(serviceInfo: NsdServiceInfo?) {
					cont.resume(serviceInfo!!)
				}
			}
			nsdManager.resolveService(info, reslistener)
		}
	}
}
