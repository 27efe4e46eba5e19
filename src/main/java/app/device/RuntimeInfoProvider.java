/*
 * Joins the java.vm.name and java.vm.version system properties with a space; they are read at each
 * call.
 */
package app.device;

import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Name and version of the virtual machine, e.g. "Dalvik 2.1.0". */
public final class RuntimeInfoProvider extends FeatureBase {
    public final Context context;

    public RuntimeInfoProvider(final Context context) {
        super(FingerprintFeature.Runtime);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        // A missing property becomes the text "null", e.g. "null null" when both are unset.
        return System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
    }
}
