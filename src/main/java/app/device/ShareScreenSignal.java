/*
 * Exposes the ShareScreen value from a ShareScreenSource, and both collection paths return the
 * same result.
 */
package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Returns the ShareScreen value. */
public final class ShareScreenSignal extends FeatureBase {

  public final SignalSource source;

  public ShareScreenSignal(final ShareScreenSource source) {
    super(FingerprintFeature.ShareScreen);
    this.source = source;
  }

  @Override
  public final Serializable collect() {
    // The cast cannot fail, because the constructor only accepts a ShareScreenSource.
    return ((ShareScreenSource) source).getValue();
  }

  @Override
  public final Serializable collectAlt() {
    return ((ShareScreenSource) source).getValue();
  }
}
