package app.device;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * Key-value storage and access point for signals.
 */
public abstract class SignalStore {

  /**
   * Returns the stored value of a signal.
   *
   * @param feature signal identifier
   */
  public abstract CachedValue get(final FingerprintFeature feature);

  /**
   * Adds new signal value to store.
   *
   * @param feature signal feature
   * @param signal signal value
   */
  public abstract void put(final FingerprintFeature feature, final CachedValue signal);


}
