/*
 * Reports the display size as width by height in pixels.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class ScreenSizeProperty extends FeatureBase {
    public final Context context;

    public ScreenSizeProperty(Context context) {
        super(FingerprintFeature.ScreenSize);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Produces "widthxheight", for example "1080x2340". The values come from the current
        // DisplayMetrics, so they can change with orientation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
