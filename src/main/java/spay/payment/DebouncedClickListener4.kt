package spay.payment

import android.os.SystemClock
import android.view.View

/**
 * Прослушиватель клика с задержкой в 400 миллисекунд.
 * @param onClick метод, который будет вызываться при клике на элемент только по истечению 400 миллисекунд.
 * @see android.os.SystemClock.elapsedRealtime
 */
internal inline fun View.setDebouncedOnClickListener(crossinline onClick: (View) -> Unit) {
    // Starts at 0 so the first click always passes.
    var lastClickTime = 0L
    setOnClickListener {
        val currentClickTime = SystemClock.elapsedRealtime()
        // Clicks within 400 ms of the last accepted one are dropped and do not restart the window.
        if (currentClickTime - lastClickTime < 400) {
            return@setOnClickListener
        }
        lastClickTime = SystemClock.elapsedRealtime()
        onClick(it)
    }
}
