/*
 * Walks all network interfaces and their addresses and returns the first IPv4 address that is not
 * loopback, as text. It fails when the lookup throws or no such address exists.
 */
package app.device;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The first IPv4 address of the device that is not a loopback one. */
public final class IpProvider extends FeatureBase {
    public IpProvider() {
        super(FingerprintFeature.IP);
    }

    @Override
    public final Serializable computeValue() {
        try {
            // Collections.list turns each Enumeration into a list. The order comes from
            // NetworkInterface, so which address wins depends on that order.
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (final InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses and loopback are skipped. The first remaining IPv4 address
                    // returns at once, ending both loops.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (final SocketException e) {
            throw new ProviderException(e.getMessage(), e);
        }
        // Reached when every interface was walked without a match, for example with only loopback
        // up.
        throw new ProviderException("no IPv4 address");
    }
}
