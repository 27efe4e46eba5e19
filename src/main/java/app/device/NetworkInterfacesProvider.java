/*
 * Gives the interface name of the active network, read from that network's LinkProperties through
 * the ConnectivityManager, with no caching.
 */
package app.device;

import android.net.ConnectivityManager;
import android.net.LinkProperties;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Name of the active network's interface, e.g. "wlan0". */
public final class NetworkInterfacesProvider extends FeatureBase {
    public final ConnectivityManager connectivityManager;

    public NetworkInterfacesProvider(final ConnectivityManager connectivityManager) {
        super(FingerprintFeature.NetworkInterfaces);
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final Serializable computeValue() {
        // A null manager is reported as ProviderException, unlike the no-network case below.
        if (connectivityManager == null) {
            throw new ProviderException("mConnectivityManager == null");
        }
        final LinkProperties properties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
        // A missing LinkProperties and one without an interface name are both reported as
        // UnavailableException.
        if (properties == null || properties.getInterfaceName() == null) {
            throw new UnavailableException("no active network interface");
        }
        return properties.getInterfaceName();
    }
}
