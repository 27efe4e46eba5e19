/*
 * Checks for known hooking-tool packages through PackageChecker and for an attached debugger, and
 * reports each finding through CompromiseReporter. The 0 or 1 result goes into the SignalCache
 * held by CacheSource, keyed by this feature. A later call returns that entry without checking
 * again. So a debugger attached after the first call is not seen while the entry stays.
 */
package app.device;

import android.content.Context;
import android.os.Debug;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.Priority;

/**
 * 1 when a hooking framework is installed or a debugger is attached, else 0. A finding is reported
 * through CompromiseReporter; the result is kept in the RAM cache for the life of the process.
 */
public final class CompromiseCheckProvider extends FeatureBase {
    /**
     * The package names handed to PackageChecker.hasInstalledPackage as one set.
     */
    static final HashSet<String> HOOK_PACKAGES = new HashSet<>(Arrays.asList(
            "de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate",
            "org.meowcat.edxposed.manager", "re.frida.server"));

    public final Context context;
    public final CacheSource cacheSource;
    public final PackageChecker packageChecker;
    public final StateWatcher watcher;
    public final CompromiseReporter reporter;

    public CompromiseCheckProvider(final Context context, final CacheSource cacheSource,
                                   final PackageChecker packageChecker, final StateWatcher watcher,
                                   final CompromiseReporter reporter) {
        super(FingerprintFeature.Compromised);
        this.context = context;
        this.cacheSource = cacheSource;
        this.packageChecker = packageChecker;
        this.watcher = watcher;
        this.reporter = reporter;
    }

    @Override
    public final Serializable computeValue() {
        // A cached entry, clean or not, short-circuits both checks and every report.
        final CachedValue cached = cacheSource.cache.get(feature);
        if (cached != null) {
            return cached.value;
        }
        // Both checks run even when the first one hits, so each finding gets its own report.
        // Either one sets the result to 1; with neither it stays 0.
        int result = 0;
        if (packageChecker.hasInstalledPackage(HOOK_PACKAGES)) {
            reporter.reportWithMessage(Priority.Warning, "hooking framework installed", 3);
            result = 1;
        }
        if (Debug.isDebuggerConnected()) {
            reporter.reportWithMessage(Priority.Warning, "debugger connected", 3);
            result = 1;
        }
        // A clean 0 is cached too, so later calls skip the checks either way. The int is autoboxed
        // to Integer for CachedValue and for the Serializable return.
        cacheSource.cache.put(feature, new CachedValue(result));
        return result;
    }
}
