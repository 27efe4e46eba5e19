/*
 * Looks for signs of root in three ways: su binaries or a superuser APK at fixed paths, insecure
 * build properties from getprop, and installed root-manager packages. The three checks are public
 * so that code holding a checker can run them. computeValue delegates to cachedOrRefresh.
 * createTask hands out a RootDetectionTask bound to this checker, and setResult records a 1/0
 * result in the store.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;
import zone.bi.mobile.fingerprint.api.settings.SettingsSource;

/**
 * Whether the device is rooted (1/0). Answers from the store; on a miss RootDetectionTask checks
 * on the shared executor and a later call reads the result.
 */
public final class RootChecker extends FeatureBase implements AsyncValueSource {
    /**
     * Tested only with File.exists, so a path the app cannot see counts as absent.
     */
    static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/system/app/Superuser.apk"};
    /**
     * Matched by exact package name; one installed package is enough.
     */
    static final String[] ROOT_PACKAGES = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.koushikdutta.superuser", "com.noshufou.android.su", "com.thirdparty.superuser"};

    public final Context context;
    public final SignalStore store;
    public final TelephonyManager telephonyManager;
    public final SettingsSource settings;

    public RootChecker(final Context context, final SignalStore store,
                       final TelephonyManager telephonyManager, final SettingsSource settings) {
        super(FingerprintFeature.Rooted);
        this.context = context;
        this.store = store;
        this.telephonyManager = telephonyManager;
        this.settings = settings;
    }

    /** An su binary or a superuser APK in one of the usual places. */
    public static boolean hasRootFiles(final RootChecker checker) {
        for (final String path : SU_PATHS) {
            // Stops at the first path that exists.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** ro.debuggable=1 or ro.secure=0 in the system properties. */
    public static boolean hasDangerousProps(final RootChecker checker) {
        Process process = null;
        try {
            // getprop with no arguments prints every property as "[name]: [value]", one per line,
            // so exact line matches pick out the two settings.
            process = Runtime.getRuntime().exec("getprop");
            final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                // Matching is exact: extra spaces or another value, e.g. "[ro.secure]: [1]", do
                // not match.
                if (line.equals("[ro.debuggable]: [1]") || line.equals("[ro.secure]: [0]")) {
                    return true;
                }
            }
        } catch (final Exception e) {
            // no getprop: nothing to read
        } finally {
            // Runs on every exit, including the early true return, so the child process is
            // destroyed even when the loop stops partway.
            ProcessUtils.destroyProcess(process);
        }
        return false;
    }

    /** A root manager app is installed. */
    public final boolean hasRootPackage(final PackageManager packageManager) {
        for (final String name : ROOT_PACKAGES) {
            try {
                // Flags 0 asks for no extra data; only whether NameNotFoundException is thrown
                // matters.
                packageManager.getPackageInfo(name, 0);
                return true;
            } catch (final PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    /**
     * Stores the boxed int, stamped with the current time, for a later computeValue to read.
     */
    public final void setResult(final int result) {
        writeCached(result);
    }

    @Override
    public final Serializable computeValue() {
        return cachedOrRefresh();
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }

    @Override
    public final BackgroundTask createTask() {
        return new RootDetectionTask(this);
    }
}
