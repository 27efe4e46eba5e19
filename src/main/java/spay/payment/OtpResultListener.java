/*
 * OTP receiver listener that, on success, starts the delivered intent for a result with request
 * code 200, and does nothing on failure.
 */
package spay.payment;

import android.content.Intent;

import spay.sdk.utils.receiver.OtpReceiver;

public final class OtpResultListener implements OtpReceiver.Listener {
    public final OtpInputFragment activity;

    public OtpResultListener(OtpInputFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Intent intent) {
        // A null intent is skipped without starting anything.
        if (intent != null) {
            this.activity.startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onFailure() {
    }
}
