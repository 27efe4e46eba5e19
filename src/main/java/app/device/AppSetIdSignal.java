/*
 * Binds the AppSetIdScopeDeveloper feature to TaskContext and passes the Android context and
 * signal store through unchanged.
 */
package app.device;

import android.content.Context;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** AppSet Id. */
public final class AppSetIdSignal extends TaskContext {

  public AppSetIdSignal(final Context context, final SignalStore storage) {
    super(FingerprintFeature.AppSetIdScopeDeveloper, context, storage);
  }
}
