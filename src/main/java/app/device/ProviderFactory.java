/*
 * Builds the feature provider for a given FingerprintFeature, and also serves as an injection
 * factory whose get returns whatever its component provider yields. create first gathers system
 * services, a context holder, a process-wide SignalCache and a package checker. It then switches
 * on the feature's ordinal and constructs one provider, passing it only the services and signal
 * stores that provider takes. Each case picks its own storage type for SignalStoreFactory. An
 * ordinal with no case raises IllegalArgumentException.
 */
package app.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import javax.inject.Provider;
import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.LocationSettings;
import zone.bi.mobile.fingerprint.api.settings.SettingsSource;

/**
 * Create provider.
 */
public class ProviderFactory implements Factory {
    /**
     * Supplies the object that get returns.
     */
    public final Provider component;
    public final Provider cache;

    /** As a factory of ServiceGraph: provides the component the graph was built from. */
    public ProviderFactory(final Provider component, final Provider cache) {
        this.component = component;
        this.cache = cache;
    }

    @Override
    public Object get() {
        // Each call delegates to the component provider, so whether callers get the same instance
        // depends on that provider.
        return component.get();
    }

    /**
     * Builds a new provider on every call; only the SignalCache outlives the call. watcher and
     * compromiseReporter are passed on only in the compromise check case, and geoLocationSettings
     * only in the location case.
     */
    public static FeatureBase create(
            final FingerprintFeature type,
            final Context ctx,
            final SettingsSource settingsSource,
            final StateWatcher watcher,
            final CompromiseReporter compromiseReporter,
            final LocationSettings geoLocationSettings) {
        // getDefaultAdapter and getSystemService can return null when the device lacks that
        // hardware or service, and such nulls are passed to the providers unchanged.
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        final TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        final LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        final ConnectivityManager connectionManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Wraps the context for the two screen-sharing cases, the only ones that take a
        // ContextHolder.
        final ContextHolder contextHolder = new ContextHolder(ctx);
        // Double-checked locking lazily creates the single SignalCache kept in
        // AudioRecorder.instance. The second null check inside the lock stops two threads that
        // both saw null from each creating a cache.
        if (AudioRecorder.instance == null) {
            synchronized (AudioRecorder.class) {
                if (AudioRecorder.instance == null) {
                    AudioRecorder.instance = new SignalCache(new SignalCacheStorage());
                }
            }
        }
        final SignalCache signalCache = AudioRecorder.instance;
        // The cache source and the package checker are consumed only by the compromise check case.
        final CacheSource cacheSource = new CacheSource(ctx, signalCache);

        final PackageChecker packageChecker = new PackageChecker(ctx);

        // case labels are FingerprintFeature ordinals
        switch (type.ordinal()) {
            // Case order does not matter. Ordinals 8 to 15, 41 to 49 and 77, and any above 85,
            // have no case and fall through to the default.
            case 1:
                return new AndroidIdCollector(ctx);
            case 0:
                return new BannerProvider(ctx);
            case 2:
                return new AgentAppInfo(ctx, settingsSource);
            case 3:
                return new SystemVersionProperty();
            case 4:
                return new BootCountSignal(ctx);
            case 5:
                // The storage type passed to SignalStoreFactory.create is chosen per feature: this
                // case and several others ask for GLOBAL_SHARED_PREFERENCES, while cases such as 6
                // and 7 ask for GLOBAL_RAM.
                return new AdvertisingIdCache(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_SHARED_PREFERENCES, ctx));
            case 6:
                return new SafetyNetSignal(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx));
            case 7:
                return new PackageHost(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx));
            case 16:
                return new CarrierInfoProvider(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx));
            case 17:
                return new RootChecker(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx), telephonyManager, settingsSource);
            case 18:
                return new PackageInfoProvider();
            case 19:
                return new CarrierProvider(ctx, telephonyManager);
            case 20:
                return new ImsiCollector(ctx, telephonyManager);
            case 21:
                return new HardwareIdCollector(ctx, telephonyManager);
            case 22:
                return new RamInfoProvider();
            case 23:
                return new BluetoothProvider(ctx, bluetoothAdapter);
            case 24:
                return new BatteryProvider();
            case 25:
                return new BootTimeCollector();
            case 26:
                return new ClockProvider();
            case 27:
                return new MncSignal(ctx, telephonyManager);
            case 28:
                return new SimIdCollector(ctx, telephonyManager);
            case 29:
                return new BatteryInfoProvider(ctx);
            case 30:
                return new SimStateProvider(ctx, telephonyManager);
            case 31:
                return new NetworkTypeProvider(ctx, telephonyManager);
            case 32:
                return new AppInfoSignal(SignalStoreFactory.create(StorageTypes.GLOBAL_SHARED_PREFERENCES, ctx));
            case 33:
                return new DeviceBrandCollector();
            case 34:
                // Only this case receives the watcher, the reporter, the cache source and the
                // package checker.
                return new CompromiseCheckProvider(ctx, cacheSource, packageChecker, watcher, compromiseReporter);
            case 35:
                return new DeviceModelSignal();
            case 36:
                return new AppSetIdSignal(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_SHARED_PREFERENCES, ctx));
            case 37:
                return new AppInfoProvider(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_SHARED_PREFERENCES, ctx));
            case 38:
                return new AppDetailsProvider(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_SHARED_PREFERENCES, ctx));
            case 39:
                return new PhoneCallStateCollector(ctx);
            // All location sub-providers share one GLOBAL_SHARED_PREFERENCES store, the same settings and the
            // same manager. GeoLocationInfo receives them plus a separate GLOBAL_RAM store.
            case 40: {
                // Created once so that every location sub-provider below caches its values through
                // the same store instance.
                final SignalStore infoConfig = SignalStoreFactory.create(StorageTypes.GLOBAL_SHARED_PREFERENCES, ctx);
                // This RAM store is given only to GeoLocationInfo itself, not to the
                // sub-providers.
                final SignalStore deviceStore = SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx);
                final LongitudeInfo gpsClient = new LongitudeInfo(ctx, infoConfig, locationManager, geoLocationSettings);
                final LatitudeSignal latitudePair = new LatitudeSignal(ctx, infoConfig, locationManager, geoLocationSettings);
                final AltitudeCollector geoLocationAltitude = new AltitudeCollector(ctx, infoConfig, locationManager, geoLocationSettings);
                final GpsStatusProvider geoLocationStatus = new GpsStatusProvider(ctx, infoConfig, locationManager, geoLocationSettings);
                final LocationAccuracyProvider geoLocationAccuracy = new LocationAccuracyProvider(ctx, infoConfig, locationManager, geoLocationSettings);
                final HeadingProvider geoLocationHeading = new HeadingProvider(ctx, infoConfig, locationManager, geoLocationSettings);
                final SpeedProperty geoLocationSpeed = new SpeedProperty(ctx, infoConfig, locationManager, geoLocationSettings);
                // Unlike the other sub-providers, the location state provider takes only the
                // context and the manager, with no store or settings.
                final LocationStatusSignal geoLocationStateProvider = new LocationStatusSignal(ctx, locationManager);
                final TimestampSignal geoLocationTimestamp = new TimestampSignal(ctx, infoConfig, locationManager, geoLocationSettings);
                return new GeoLocationInfo(ctx, deviceStore,
                        geoLocationSettings, locationManager, gpsClient, latitudePair, geoLocationAltitude, geoLocationStatus, geoLocationAccuracy, geoLocationHeading,
                        geoLocationSpeed, geoLocationStateProvider, geoLocationTimestamp);
            }
            case 50:
                return new DeveloperToolsProperty(ctx);
            case 51:
                return new DeviceSystemNameCollector();
            case 52:
                return new TimeZoneDstOffset();
            case 53:
                return new TimeZoneProvider();
            case 54:
                return new IpProvider();
            case 55:
                return new Ipv6AddressCollector();
            case 56:
                return new DeviceInfoProvider(ctx, settingsSource);
            case 57:
                return new ApplicationMd5Property(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx), settingsSource);
            case 58:
                return new CellularSignalCollector(SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx));
            case 59:
                return new MemoryProvider(SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx));
            case 60:
                return new RuntimeInfoProvider(ctx);
            case 61:
                return new LocationHashSignal();
            case 62:
                return new OperatorProvider(SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx), telephonyManager);
            case 63:
                return new SimProvider(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx), telephonyManager);
            case 64:
                return new NetworkProvider(connectionManager);
            case 65:
                return new OsFontsHashInfo(SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx));
            case 66:
                return new MultitaskingSupportedCollector();
            case 67:
                return new SdkVersionSignal();
            case 68:
                return new NetworkInterfacesProvider(connectionManager);
            case 69:
                return new RdpConnectionState(ctx);
            case 70:
                // The duration provider gets a separately built RdpConnectionState to poll on each
                // computeValue call.
                return new RdpDurationProvider(new RdpConnectionState(ctx));
            case 71:
                return new ApiLevelCollector();
            case 72:
                return new DisplayProvider(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx), settingsSource);
            case 73:
                return new BuildIdCollector(ctx);
            case 74:
                return new ProcessProvider(ctx);
            case 75:
                return new ScreenSizeProperty(ctx);
            case 76:
                return new HashProvider(ctx, SignalStoreFactory.create(StorageTypes.GLOBAL_RAM, ctx));
            case 78:
                return new AccessibilityProvider(ctx);
            case 79:
                return new SensorProvider(ctx);
            case 80:
                // Both screen-sharing cases take the ContextHolder built above rather than the raw
                // context.
                return new ShareScreenSignal(contextHolder);
            case 81:
                return new ShareScreenInfoCollector(contextHolder);
            case 82:
                return new UnknownSourcesProperty(ctx);
            case 83:
                return new DebuggerInfo(ctx);
            case 84:
                return new BuildInfoProvider();
            case 85:
                return new ScreenDensityProperty(ctx);
            default:
                // Reached for ordinals with no case, such as 8 or 77; the message appends the
                // feature's string form.
                throw new IllegalArgumentException("Not found provider for parameter type: " + type);
        }
    }
}
