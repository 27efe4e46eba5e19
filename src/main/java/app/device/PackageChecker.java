/*
 * Tells whether the name of any installed package appears in a given set of package names.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Set;

public final class PackageChecker {
    public final PackageManager packageManager;

    public PackageChecker(Context context) {
        this.packageManager = context.getPackageManager();
    }

    public final boolean hasInstalledPackage(Set<String> set) {
        // Scans the full installed list and returns on the first match; an empty set gives false.
        // Which packages appear depends on the platform's package visibility rules.
        List<PackageInfo> list = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
        for (PackageInfo packageInfo : list) {
            if (set.contains(packageInfo.packageName)) return true;
        }
        return false;
    }
}
