package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * One signal. Its value is asked for through getSerializableValue; each step of the chain
 * getSerializableValue, getValue, computeValue, collect, collectAlt hands on to the next one, so a
 * collector overrides whichever step it needs. Failures are thrown as FeatureException.
 */
public abstract class FeatureBase {
    public final FingerprintFeature feature;

    public FeatureBase(final FingerprintFeature feature) {
        this.feature = feature;
    }

    public Serializable getSerializableValue() {
        return getValue();
    }

    public Serializable getValue() {
        return computeValue();
    }

    public Serializable computeValue() {
        return collect();
    }

    public Serializable collect() {
        return collectAlt();
    }

    public Serializable collectAlt() {
        throw new UnavailableException("no value for " + feature);
    }
}
