/*
 * Counts installed packages through host.compute and stores the count as a decimal string via
 * host.store; any throwable, a failed cast included, is swallowed and leaves nothing stored.
 */
package app.device;

import androidx.annotation.NonNull;

public final class InstalledPackagesTask extends BackgroundTask {
  @NonNull public final PackageHost host;

  public InstalledPackagesTask(@NonNull final PackageHost host) {
    this.host = host;
  }

  @Override public final void run() {
    try {
      final Integer packagesCount = (Integer) host.compute(
          () -> host.context.getPackageManager()
              .getInstalledPackages(0)
              .size()
      );
      host.store(String.valueOf(packagesCount));
    } catch (Throwable e) {
      // ignore
    }
  }
}
