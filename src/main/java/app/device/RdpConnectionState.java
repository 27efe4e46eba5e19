/*
 * Scans the enabled accessibility services of every feedback type and returns CONNECTED (1) at the
 * first one that declares the gesture-performing capability; otherwise it returns 0. Nothing is
 * cached.
 */
package app.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * Whether the device may be under remote control: an enabled accessibility service that can
 * perform gestures gives CONNECTED, else 0.
 */
public final class RdpConnectionState extends FeatureBase {
    /**
     * Boxed as an Integer so it can be returned as a Serializable; the other result is an
     * autoboxed 0.
     */
    public static final Integer CONNECTED = 1;

    public final Context context;

    public RdpConnectionState(final Context context) {
        super(FingerprintFeature.RdpConnection);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        final AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A null AccessibilityManager counts as having no services and gives 0 rather than an
        // error.
        if (manager != null) {
            for (final AccessibilityServiceInfo info
                    : manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
                // Only this capability bit counts; a service with other capabilities, e.g.
                // retrieving window content, does not.
                if ((info.getCapabilities() & AccessibilityServiceInfo.CAPABILITY_CAN_PERFORM_GESTURES) != 0) {
                    return CONNECTED;
                }
            }
        }
        return 0;
    }
}
