/*
 * Maps the display's logical density factor to the nearest lower standard dpi bucket label,
 * reported under the ScreenColorDepth feature key.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class ScreenDensityProperty extends FeatureBase {
    public final Context context;

    public ScreenDensityProperty(Context context) {
        super(FingerprintFeature.ScreenColorDepth);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double density = metrics.density;

        String result;
        // Thresholds are checked from highest to lowest, so each density lands in the first bucket
        // it reaches. For example, 2.75 gives "~320 dpi", 1.0 gives "~160 dpi" and 0.75 gives
        // "~120 dpi".
        if (density >= 4.0) {
            result = "~640 dpi";
        } else if (density >= 3.0) {
            result = "~480 dpi";
        } else if (density >= 2.0) {
            result = "~320 dpi";
        } else if (density >= 1.5) {
            result = "~240 dpi";
        } else if (density >= 1.0) {
            result = "~160 dpi";
        } else {
            result = "~120 dpi";
        }
        return result;
    }
}
