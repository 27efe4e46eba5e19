/*
 * Measures how many whole seconds an RDP connection has stayed connected. The fields mStartTime
 * and mStarted carry state from one computeValue call to the next.
 */
package app.device;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * Seconds since the RDP connection state was first seen as connected.
 */
public final class RdpDurationProvider extends FeatureBase {

    public final RdpConnectionState mConnectionState;
    public long mStartTime;
    public boolean mStarted;

    /**
     * Instantiates a new Rdp duration provider.
     *
     * @param connectionState source of the connection state
     */
    public RdpDurationProvider(final RdpConnectionState connectionState) {
        super(FingerprintFeature.RdpConnectionDuration);
        mConnectionState = connectionState;
    }


    @Override
    public final Serializable computeValue() {
        final long endTime;
        // Each call polls the connection state. The first connected call records the start time
        // and yields 0, later connected calls yield elapsed seconds, and a disconnected call
        // clears the state and yields 0.
        if (this.mConnectionState.computeValue().equals(RdpConnectionState.CONNECTED)) {
            if (mStarted) {
                endTime = System.currentTimeMillis();
                // Example: a start recorded at 10,000 ms and a call at 75,500 ms give 65,500 ms,
                // truncated to 65 seconds; this path returns before mStartTime is touched.
                return Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(endTime - mStartTime)).intValue();
            } else {
                this.mStarted = true;
                endTime = System.currentTimeMillis();
            }
        } else {
            mStarted = false;
            endTime = 0;
        }
        this.mStartTime = endTime;
        return 0;
    }
}
