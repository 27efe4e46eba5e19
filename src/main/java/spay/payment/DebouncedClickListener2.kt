package spay.payment

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Click listener, which debounces the button click handling.
 * Prevents multiple consequent taps.
 *
 * @param lastClickTime time of the last handled click.
 * @param owner holder of the view model that receives the click event.
 * @constructor Creates new instance.
 */
class DebouncedClickListener2(
    val lastClickTime: Ref.LongRef,
    val owner: ViewModelHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val time = lastClickTime.element

        /**
         * Debounce interval
         */
        val interval = 400L
        // A click within 400 ms of the last handled one is dropped. For example, after a click at
        // 1000, a tap at 1350 is ignored and a tap at 1400 is handled.
        if (now - time < interval) {
            return
        }
        // Only handled clicks move the window, so a run of rapid taps cannot keep it open forever.
        lastClickTime.element = SystemClock.elapsedRealtime()
        // This throws ClassCastException unless the view model is a MetricStatusReducer whose sink
        // is a DefaultEventSink.
        val sink = (owner.viewModel as MetricStatusReducer).sink
        (sink as DefaultEventSink).send(ButtonClickedEvent)
    }
}
