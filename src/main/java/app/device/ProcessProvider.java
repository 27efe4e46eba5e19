/*
 * Finds the current process's name by matching Process.myPid against the running app processes
 * that ActivityManager reports; nothing is cached.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.io.Serializable;
import java.util.List;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Name of the process the library runs in; the app's default process name when it is not listed. */
public final class ProcessProvider extends FeatureBase {
    public final Context context;

    public ProcessProvider(final Context context) {
        super(FingerprintFeature.Process);
        this.context = context;
    }

    @Override
    public final Serializable computeValue() {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list both skip the search and fall back to
        // the application's declared process name.
        final List<ActivityManager.RunningAppProcessInfo> processes =
                manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (final ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        // Also reached when no listed process has this pid.
        return context.getApplicationInfo().processName;
    }
}
