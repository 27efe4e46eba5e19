/*
 * Returns System.currentTimeMillis as a decimal string, taken fresh on each call and never stored.
 */
package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The device clock, in epoch milliseconds. */
public final class ClockProvider extends FeatureBase {
    public ClockProvider() {
        super(FingerprintFeature.Clock);
    }

    @Override
    public final Serializable computeValue() {
        return String.valueOf(System.currentTimeMillis());
    }
}
