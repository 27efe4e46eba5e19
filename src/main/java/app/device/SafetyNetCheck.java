/*
 * Asks SafetyNet whether Verify Apps is enabled and stores the answer in the owning signal's cache
 * as 1 or 0. run clears the stored value first, so a failed or pending request leaves nothing
 * stale. onComplete and reportFailure each tell an optional callback that the attempt ended.
 */
package app.device;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.Task;

import zone.bi.mobile.fingerprint.api.FingerprintCallback;
import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * Reads isVerifyAppsEnabled() from SafetyNet.
 */
public final class SafetyNetCheck extends BackgroundTask {

    public final SafetyNetSignal owner;

    public SafetyNetCheck(final SafetyNetSignal owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The old answer is removed before the asynchronous query starts.
        owner.writeCached(null);
        final Task<SafetyNetApi.VerifyAppsUserResponse> task = SafetyNet.getClient(SafetyNetSignal.getContext(owner)).isVerifyAppsEnabled();
        task.addOnFailureListener(new FailureHandler(this, null));
        // Completion listeners run on AsyncValueSource.EXECUTOR; the failure listener uses the
        // Task's default thread.
        task.addOnCompleteListener(AsyncValueSource.EXECUTOR, new CompleteHandler(this, null));
    }

    public final void onComplete(final FingerprintCallback callback, final Task<SafetyNetApi.VerifyAppsUserResponse> task) {
        // The cache is written only on success with a non-null response, so after a failure it
        // stays null from run.
        if (task.isSuccessful() && task.getResult() != null) {
            owner.writeCached(Integer.valueOf(task.getResult().isVerifyAppsEnabled() ? 1 : 0));
        }
        // The callback is notified whether or not a value was stored.
        if (callback != null) {
            owner.getClass();
            callback.onResult();
        }
    }

    /**
     * Failure only notifies the callback; the cache keeps the null written in run.
     */
    public final void reportFailure(final FingerprintCallback callback, final Exception e) {
        if (callback != null) {
            final FingerprintFeature feature = owner.feature;
            callback.onResult();
        }
    }
}
