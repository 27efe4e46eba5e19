/*
 * Converts the entries of a ScreenInfoSource into a SerializableMap keyed by decimal position,
 * "0", "1" and so on, each holding a nested map of the entry's name and value under nameKey and
 * valueKey. getSerializableValue returns the same map.
 */
package app.device;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.AbstractMap;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.serialize.model.SerializableMap;

public final class ShareScreenInfoCollector extends FeatureBase {
  public static final String nameKey = StringDecoder.decode(new byte[]{});
  public static final String valueKey = StringDecoder.decode(new byte[]{});

  @NonNull
  public final SignalSource screenInfo;

  @Override
  public final Serializable getSerializableValue() {
    return getValue();
  }

  @Override
  public final SerializableMap getValue() {
    SerializableMap resultMap = new SerializableMap();

    // With no entries the result is an empty map, never null.
    if (((ScreenInfoSource)screenInfo).hasEntries()) {

      // The cast to ScreenInfoSource holds because the constructor only accepts that type.
      for (int index = 0; index < ((ScreenInfoSource)screenInfo).getEntries().size(); ++index) {
        AbstractMap<String, Serializable> element = new SerializableMap();
        element.put(nameKey,
            (Serializable) ((ScreenInfo.Entry) ((ScreenInfoSource)screenInfo).getEntries().get(index)).name);
        element.put(valueKey,
            (Serializable) ((ScreenInfo.Entry) ((ScreenInfoSource)screenInfo).getEntries().get(index)).value);

        // Index keys let the original entry order be read back from the map.
        resultMap.put(String.valueOf(index), element);
      }
    }

    return resultMap;
  }

  public ShareScreenInfoCollector(@NonNull final ScreenInfoSource screenInfo) {
    super(FingerprintFeature.ShareScreenInfo);
    this.screenInfo = screenInfo;
  }
}
