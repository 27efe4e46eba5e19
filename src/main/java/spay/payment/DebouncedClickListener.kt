/*
 * Drops clicks within 400 ms of the last accepted one; otherwise stores the time, sets the
 * holder's error text and dispatches ViewAction.Resend.
 */
package spay.payment

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref
import ru.evtatia.sdk.kassa.payments.R

internal class DebouncedClickListener(
    private val lastClickTime: Ref.LongRef,
    private val binding: OtpView,
    private val fragment: OtpInputFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()

        // Повторные нажатия чаще, чем раз в 400 мс, игнорируются.
        if (now - lastClickTime.element < 400) {
            return
        }

        // Only accepted clicks update the shared time, so rejected ones don't extend the window.
        lastClickTime.element = SystemClock.elapsedRealtime()

        binding.holder.errorText?.setText(R.string.J)
        fragment.currentState().dispatch(ViewAction.Resend)
    }

}
