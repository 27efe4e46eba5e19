/*
 * Serves the cellular signal type only from the per-feature cache and never measures anything
 * itself, so writeCached must have stored a value before getValue can succeed.
 */
package app.device;

import androidx.annotation.NonNull;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class CellularSignalCollector extends FeatureBase
    implements ValueSource {

  @NonNull public final SignalStore source;

  @Override
  public Serializable readCached(final long cacheExpiryInMillis) {
    return CachedValues.getIfFresh(this, cacheExpiryInMillis);
  }

  @Override
  public void writeCached(final Serializable value) {
    CachedValues.store(this, value);
  }

  @Override
  public final Serializable getValue() {
    // A missing entry, or one older than the cache expiry, raises LocationException instead of
    // returning null.
    final String cacheResult = (String) readCached(ValueSource.CACHE_EXPIRY_MILLIS);
    if (cacheResult == null) {
      throw new LocationException("cachedValue == null");
    }
    return cacheResult;
  }

  @NonNull
  @Override
  public final SignalStore getStore() {
    return source;
  }

  public CellularSignalCollector(@NonNull final SignalStore source) {
    super(FingerprintFeature.AgentSignalTypeCellular);
    this.source = source;
  }
}
