/*
 * Runnable that carries a LocationRequester and an optional callback onto whichever thread runs
 * it, then calls requestLocation with that callback; LocationRequester.run posts one with a null
 * callback to the main looper.
 */
package app.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zone.bi.mobile.fingerprint.api.LocationCallback;

public final class MainThreadLocationTask implements Runnable {
  @NonNull public final LocationRequester requester;
  @Nullable public final LocationCallback listener;

  public MainThreadLocationTask(@NonNull final LocationRequester requester,
                                @Nullable final LocationCallback listener) {
    this.requester = requester;
    this.listener = listener;
  }

  @Override
  public final void run() {
    requester.requestLocation(listener);
  }
}
