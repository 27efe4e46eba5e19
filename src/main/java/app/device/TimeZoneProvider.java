/*
 * Returns the current offset of the default time zone from GMT, as a string of whole minutes.
 */
package app.device;


import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * Offset of the default time zone from GMT, in minutes.
 */
public final class TimeZoneProvider extends FeatureBase {

    /**
     * Instantiates a new Time zone provider.
     */
    public TimeZoneProvider() {
        super(FingerprintFeature.TimeZone);
    }


    @Override
    public final Serializable computeValue() {
        final TimeZone serverTimeZone = TimeZone.getTimeZone("GMT");
        final Calendar initial = Calendar.getInstance(serverTimeZone, Locale.getDefault());
        final TimeZone defaultTimeZone = TimeZone.getDefault();
        // The offset is taken at the current instant, so any daylight saving shift in effect now
        // is included. For example, UTC+3 gives 10,800,000 ms, returned as "180", and UTC-5 gives
        // "-300".
        final int offsetInMillis = defaultTimeZone.getOffset(initial.getTimeInMillis());
        return Long.toString(TimeUnit.MILLISECONDS.toMinutes(offsetInMillis));
    }
}
