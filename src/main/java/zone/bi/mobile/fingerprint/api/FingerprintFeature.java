/*
 * Lists each fingerprint signal together with the Java type its value is cached as; key gives the
 * constant's name, which is the cache key. A collector is chosen by ordinal, so moving, inserting
 * or removing a constant shifts every later signal to another collector. Renaming a constant
 * changes its cache key.
 */
package zone.bi.mobile.fingerprint.api;

import java.io.Serializable;

/**
 * The signals a fingerprint is made of. The order is fixed: app.device.ProviderFactory picks the
 * collector by ordinal. ReservedN stand for ordinals that the factory has no collector for.
 */
public enum FingerprintFeature {
    /**
     * Ordinal 0; each later constant's ordinal is its position in this list.
     */
    UserAgent(String.class),
    OS_ID(String.class),
    AgentApplication(String.class),
    DeviceSystemVersion(String.class),
    BootCount(Integer.class),
    AdvertisingId(String.class),
    VerifyAppsEnabled(Integer.class),
    InstalledPackages(String.class),
    /**
     * Reserved8 through Reserved15 fill ordinals 8 to 15, so CarrierInfo stays at 16.
     */
    Reserved8(String.class),
    Reserved9(String.class),
    Reserved10(String.class),
    Reserved11(String.class),
    Reserved12(String.class),
    Reserved13(String.class),
    Reserved14(String.class),
    Reserved15(String.class),
    CarrierInfo(String.class),
    Rooted(Integer.class),
    SdkPackage(String.class),
    Carrier(String.class),
    IMSI(String.class),
    HardwareID(String.class),
    RAM(String.class),
    Bluetooth(String.class),
    BatteryLevel(String.class),
    AgentBootTime(String.class),
    Clock(String.class),
    MNC(String.class),
    SIM_ID(String.class),
    BatteryStatus(String.class),
    SimState(String.class),
    NetworkType(String.class),
    FirstLaunch(String.class),
    AgentBrand(String.class),
    Compromised(Integer.class),
    DeviceModel(String.class),
    AppSetIdScopeDeveloper(String.class),
    ApplicationVersion(String.class),
    InstallTime(String.class),
    PhoneCallState(Integer.class),
    /**
     * Typed Serializable so that a composite value fits. AccessibilityServicesModel, a
     * SerializableMap, is one such value.
     */
    GeoLocation(Serializable.class),
    Longitude(String.class),
    Latitude(String.class),
    Altitude(String.class),
    GpsEnabled(String.class),
    Accuracy(String.class),
    Heading(String.class),
    Speed(String.class),
    Status(String.class),
    Timestamp(String.class),
    DeveloperTools(Integer.class),
    DeviceSystemName(String.class),
    TimeZoneDstOffset(String.class),
    TimeZone(String.class),
    IP(String.class),
    LocalIPv6(String.class),
    DeviceName(String.class),
    ApplicationMD5(String.class),
    AgentSignalTypeCellular(String.class),
    Memory(String.class),
    Runtime(String.class),
    LocationHash(String.class),
    Operator(String.class),
    SimCountry(String.class),
    NetworkConnection(String.class),
    OsFontsHash(String.class),
    /**
     * The only Boolean-typed signal; the others are String, Integer or Serializable.
     */
    MultitaskingSupported(Boolean.class),
    SDK_VERSION(String.class),
    NetworkInterfaces(String.class),
    RdpConnection(Integer.class),
    RdpConnectionDuration(Integer.class),
    SupportedAPILevel(String.class),
    Display(String.class),
    BuildId(String.class),
    Process(String.class),
    ScreenSize(String.class),
    SignatureHash(String.class),
    /**
     * Keeps ordinal 77 taken, so AccessibilityServices stays at 78 and every later signal keeps
     * its collector.
     */
    Reserved77(String.class),
    AccessibilityServices(Serializable.class),
    Sensors(String.class),
    ShareScreen(Integer.class),
    ShareScreenInfo(Serializable.class),
    UnknownSources(Integer.class),
    Debugger(Integer.class),
    BuildInfo(String.class),
    /**
     * Last constant, at ordinal 85. Appending after it leaves every existing ordinal unchanged.
     */
    ScreenColorDepth(String.class);

    /** Type of the value, as a cache stores it. */
    public final Class<?> valueClass;

    FingerprintFeature(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    /** Name the value is kept under in a cache. */
    public String key() {
        // name() is the declared identifier, so renaming a constant leaves values stored under the
        // old key unreachable.
        return name();
    }
}
