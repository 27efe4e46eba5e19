/*
 * Pushes codes from a flow into an OTP view, but only while the fragment's lifecycle is at least
 * the given state.
 */
package spay.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal class CollectOnLifecycleLambda(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val flow: Flow<String?>,
    private val collector: OtpView
) {
    suspend operator fun invoke() {
        // repeatOnLifecycle starts collecting each time the state is reached, cancels collection
        // when the lifecycle drops below it, and suspends until the lifecycle is destroyed.
        fragment.repeatOnLifecycle(lifecycleState) {
            // Null codes are skipped, so the view keeps its current input.
            flow.collect { code ->
                if (code != null) collector.otpInputView.setOTP(code)
            }
        }
    }
}
