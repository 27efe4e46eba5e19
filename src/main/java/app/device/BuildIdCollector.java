/*
 * Returns the system build id from Build.ID, passed through ValueWrapper.wrap, on each call.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The system build's id, e.g. "UP1A.231005.007". */
public final class BuildIdCollector extends FeatureBase {
    public final Context context;

    public BuildIdCollector(final Context context) {
        super(FingerprintFeature.BuildId);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        // Build.ID is a constant of the installed system build, so every call reads the same
        // value.
        return ValueWrapper.wrap(Build.ID);
    }
}
