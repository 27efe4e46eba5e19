/*
 * ConfirmMarker implementation that only holds a reference to an OtpInputFragment.
 */
package spay.payment;

public final class SdkStateHolder implements ConfirmMarker {

    public final OtpInputFragment fragment;

    public SdkStateHolder(OtpInputFragment otpInputFragment) {
        this.fragment = otpInputFragment;
    }
}
