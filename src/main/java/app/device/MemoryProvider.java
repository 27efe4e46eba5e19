package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The most heap the app may use, in bytes; the last one read is kept in the store. */
public final class MemoryProvider extends FeatureBase implements ValueSource {
    public final SignalStore store;

    public MemoryProvider(final SignalStore store) {
        super(FingerprintFeature.Memory);
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        final String maxMemory = String.valueOf(Runtime.getRuntime().maxMemory());
        writeCached(maxMemory);
        return maxMemory;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
