package app.device;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** The Java package the signal library runs from. */
public final class PackageInfoProvider extends FeatureBase {
    public PackageInfoProvider() {
        super(FingerprintFeature.SdkPackage);
    }

    @Override
    public final Serializable computeValue() {
        return FeatureBase.class.getPackage().getName();
    }
}
