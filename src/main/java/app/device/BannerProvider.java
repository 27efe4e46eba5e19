/*
 * Returns the http.agent system property unchanged and fails as unavailable when the runtime has
 * not set it.
 */
package app.device;

import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The runtime's HTTP user agent, e.g. "Dalvik/2.1.0 (Linux; U; Android 14; Pixel 7 Build/...)". */
public final class BannerProvider extends FeatureBase {
    public final Context context;

    public BannerProvider(final Context context) {
        super(FingerprintFeature.UserAgent);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        // The property is read on each call and not kept, so a change to it shows on the next
        // call.
        final String agent = System.getProperty("http.agent");
        if (agent == null) {
            throw new UnavailableException("http.agent == null");
        }
        return agent;
    }
}
