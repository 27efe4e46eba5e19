/*
 * Reports the type name of the active network from the ConnectivityManager's NetworkInfo; nothing
 * is cached.
 */
package app.device;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Type of the active connection, e.g. "WIFI" or "MOBILE"; "NONE" when there is none. */
public final class NetworkProvider extends FeatureBase {
    public final ConnectivityManager connectivityManager;

    public NetworkProvider(final ConnectivityManager connectivityManager) {
        super(FingerprintFeature.NetworkConnection);
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final Serializable computeValue() {
        if (connectivityManager == null) {
            throw new ProviderException("mConnectivityManager == null");
        }
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected, e.g. one that is still connecting, also
        // gives "NONE"; only a connected network gives getTypeName.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
