/*
 * Checks whether a package is installed by asking the package manager for its info;
 * NameNotFoundException means absent.
 */
package android.ext

import android.content.Context
import android.content.pm.PackageManager

fun Context.isPackageInstalled(packageName: String): Boolean {
    return try {
        packageManager.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
