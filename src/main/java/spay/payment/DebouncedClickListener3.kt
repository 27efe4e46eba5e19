/*
 * Forwards a card tap to its host unless the shared LongRef shows a tap less than 400 ms ago.
 */
package spay.payment

import android.os.SystemClock
import android.view.View

import kotlin.jvm.internal.Ref

class DebouncedClickListener3(
    val lastClickTime: Ref.LongRef,
    val host: ClickHandlerHost,
    val card: CardItem
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val now = SystemClock.elapsedRealtime()
        // Example: last tap at 1000, now 1300 is ignored.
        if (now - lastClickTime.element < 400) return
        lastClickTime.element = SystemClock.elapsedRealtime()
        host.onCardClick(card)
    }
}
