/*
 * Bridges SafetyNet: when a verify-apps Task completes, it calls SafetyNetCheck.onComplete with
 * the task and with the callback captured at construction. This lets the check deliver its result
 * to that callback.
 */
package app.device;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import zone.bi.mobile.fingerprint.api.FingerprintCallback;

public final class CompleteHandler implements OnCompleteListener<SafetyNetApi.VerifyAppsUserResponse> {
    public final SafetyNetCheck check;
    public final FingerprintCallback callback;

    public CompleteHandler(final SafetyNetCheck check, final FingerprintCallback callback) {
        this.check = check;
        this.callback = callback;
    }

    @Override
    public final void onComplete(final Task<SafetyNetApi.VerifyAppsUserResponse> task) {
        check.onComplete(callback, task);
    }
}
