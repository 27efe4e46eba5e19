/*
 * Forwards client and server chain checks to the first X509TrustManager produced by the default
 * TrustManagerFactory algorithm. Initialising that factory with a null KeyStore makes it load the
 * system trust store, and first() throws if the factory returns no X509TrustManager.
 */
package spay.payment

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TrustAllCertificates : X509TrustManager {
    // Certificate checks are delegated to the platform's default trust store.
    private val platformTrustManager: X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

    override fun checkClientTrusted(
        chain: Array<X509Certificate?>,
        authType: String
    ) {
        platformTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(
        chain: Array<X509Certificate?>,
        authType: String
    ) {
        // A rejected chain surfaces as whatever exception the platform manager throws, which
        // passes through unchanged.
        platformTrustManager.checkServerTrusted(chain, authType)
    }

    /**
     * Returns an empty issuer list rather than the platform manager's issuers, so callers reading
     * this list see none.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return emptyArray()
    }
}
