/*
 * Adds an offline query flag to URLs, but only for Mapbox hosts.
 */
package app.http;

/** Helper class for URL request parameter modification. */
public abstract class UrlUtils {

  /**
   * A separator is appended for Mapbox hosts even when enabled is false. For example,
   * ("api.mapbox.com", "/v4/x", 0, true) gives "/v4/x?offline=true", and req 1 with enabled false
   * gives "/v4/x&". Other hosts get the URL back unchanged.
   */
  public static String appendParams(String host, String url, int req, boolean enabled) {
    String result = url;
    if (isMapboxHost(host)) {
      result += req == 0 ? "?" : "&";
      if (enabled) {
        result += "offline=true";
      }
    }
    return result;
  }

  /**
   * Matching needs the exact domain or a dot before it, so "notmapbox.com" is rejected while
   * "a.mapbox.cn" passes.
   */
  private static boolean isMapboxHost(String host) {
    return host.equals("mapbox.com")
      || host.endsWith(".mapbox.com")
      || host.equals("mapbox.cn")
      || host.endsWith(".mapbox.cn");
  }
}
