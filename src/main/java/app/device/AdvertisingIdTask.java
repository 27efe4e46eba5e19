/*
 * Fetches the advertising identifier from Google Play services in the background and stores it in
 * the shared cache, skipping the lookup while the cache still holds a value younger than the cache
 * expiry.
 */
package app.device;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdTask extends BackgroundTask {
  public final AdvertisingIdCache cache;

  public AdvertisingIdTask(final AdvertisingIdCache cache) {
    this.cache = cache;
  }
  @Override
  public final void run() {
    // A non-null result means a fresh value already exists, so no service call is made; any of the
    // three caught failures leaves the cache unchanged.
    final Object cachedValue = cache.get(ValueSource.CACHE_EXPIRY_MILLIS);
    if (cachedValue != null) {
      return;
    }
    final AdvertisingIdClient.Info info;
    try {
      info = AdvertisingIdClient.getAdvertisingIdInfo(cache.context);
      if (info == null) {
        return;
      }
      final String advertisingId = info.getId();
      cache.put(advertisingId);
    } catch (final IOException
                   | GooglePlayServicesNotAvailableException
                   | GooglePlayServicesRepairableException e) {
      // ignore
    }
  }
}
