/*
 * Bridges SafetyNet: when the task fails, the exception goes to SafetyNetCheck.reportFailure
 * together with the callback captured at construction.
 */
package app.device;

import com.google.android.gms.tasks.OnFailureListener;

import zone.bi.mobile.fingerprint.api.FingerprintCallback;

public final class FailureHandler implements OnFailureListener {
    public final SafetyNetCheck check;
    public final FingerprintCallback callback;

    public FailureHandler(final SafetyNetCheck check, final FingerprintCallback callback) {
        this.check = check;
        this.callback = callback;
    }

    @Override
    public final void onFailure(final Exception e) {
        check.reportFailure(callback, e);
    }
}
