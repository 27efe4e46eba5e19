/*
 * Reports the first non-loopback IPv6 address found across the device's network interfaces, in
 * interface and address enumeration order, with any zone suffix removed. A SocketException from
 * listing interfaces is rethrown as ProviderException with the same message, and finding no such
 * address also throws ProviderException.
 */
package app.device;

import java.io.Serializable;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class Ipv6AddressCollector extends FeatureBase {
  @Override
  public final Serializable getValue() {
    try {
      final Enumeration<NetworkInterface> interfaceEnumeration =
          NetworkInterface.getNetworkInterfaces();
      while (interfaceEnumeration.hasMoreElements()) {
        final NetworkInterface networkInterface = interfaceEnumeration.nextElement();
        final Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
        while (addressEnumeration.hasMoreElements()) {
          final InetAddress address = addressEnumeration.nextElement();
          if (address instanceof Inet6Address && !address.isLoopbackAddress()) {
            final String ipv6 = address.getHostAddress();
            try {
              // An empty or null host address ends the search with an empty string rather than
              // trying later addresses.
              if (ipv6 == null || ipv6.isEmpty()) {
                return "";
              }
              // Link-local addresses carry a scope after '%', so "fe80::1%wlan0" is cut to
              // "fe80::1".
              final boolean hasAdditionalInfo = ipv6.contains("%");
              if (hasAdditionalInfo) {
                return ipv6.substring(0, ipv6.indexOf('%'));
              }
            } catch (Error err) {
              return ipv6;
            }
            return ipv6;
          }
        }
      }
    } catch (final SocketException e) {
      throw new ProviderException(e.getMessage(), e);
    }
    // no non-loopback IPv6 address was found
    throw new ProviderException("Uncaught exception");
  }

  public Ipv6AddressCollector() {
    super(FingerprintFeature.LocalIPv6);
  }
}
