/*
 * Checks whether the current process, by its own pid and uid, holds a permission.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

public abstract class PermissionUtils {
  public static boolean hasPermission(final Context context, final String permission) {
    // Only PERMISSION_GRANTED counts; a denied or unknown permission gives false.
    return context.checkPermission(permission, Process.myPid(), Process.myUid())
      == PackageManager.PERMISSION_GRANTED;
  }
}
