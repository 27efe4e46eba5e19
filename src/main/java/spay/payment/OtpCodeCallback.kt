/*
 * Callback that writes a non-null OTP code into the given fragment's input view and ignores null
 * codes.
 */
package spay.payment

class OtpCodeCallback(private val otpInput: OtpInputFragment) : (String?) -> Unit {
    override fun invoke(code: String?) {
        if (code != null) {
            val binding = (otpInput.viewBinding ?: throw BindingMissingException) as OtpView
            binding.otpInputView.setOTP(code)
        }
    }
}
