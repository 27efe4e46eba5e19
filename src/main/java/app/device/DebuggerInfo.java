/*
 * Returns 1 when a debugger is attached right now or the app is built debuggable, else 0, computed
 * afresh on each call.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** 1 when a debugger is attached or the app is debuggable, else 0. */
public final class DebuggerInfo extends FeatureBase {
    public final Context context;

    public DebuggerInfo(final Context context) {
        super(FingerprintFeature.Debugger);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        // FLAG_DEBUGGABLE comes from the manifest, so a debuggable build gives 1 even when no
        // debugger is attached.
        final boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return Debug.isDebuggerConnected() || debuggable ? 1 : 0;
    }
}
