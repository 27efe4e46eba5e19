package app.device;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Daylight-saving shift in effect now in the default time zone, in minutes ("0" outside it). */
public final class TimeZoneDstOffset extends FeatureBase {
    public TimeZoneDstOffset() {
        super(FingerprintFeature.TimeZoneDstOffset);
    }

    @Override
    public final Serializable computeValue() {
        final TimeZone zone = TimeZone.getDefault();
        final int dst = zone.inDaylightTime(new Date()) ? zone.getDSTSavings() : 0;
        return Long.toString(TimeUnit.MILLISECONDS.toMinutes(dst));
    }
}
