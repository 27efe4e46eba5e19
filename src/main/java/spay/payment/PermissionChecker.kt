package spay.payment

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reports whether this context currently holds the named permission.
 */
internal fun Context.hasPermission(permissionName: String): Boolean {
    return PackageManager.PERMISSION_GRANTED == checkSelfPermission(permissionName)
}
