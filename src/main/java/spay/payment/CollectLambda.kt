/*
 * Suspends until the string flow completes and pushes each emitted value into the OTP input view
 * through setOTP.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectLambda(
    private val flow: Flow<String>,
    private val viewModel: OtpView
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) = flow.collect {
        viewModel.otpInputView.setOTP(it)
    }
}
