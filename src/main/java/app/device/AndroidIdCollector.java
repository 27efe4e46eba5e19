/*
 * Reports the secure settings ANDROID_ID value, read through the context's content resolver on
 * every call, with no caching or permission check.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class AndroidIdCollector extends FeatureBase {
  @NonNull public final Context context;

  @Override
  public final Serializable getValue() {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public AndroidIdCollector(@NonNull final Context context) {
    super(FingerprintFeature.OS_ID);
    this.context = context;
  }
}
