/*
 * Adapts CountDownTimer to lambdas. Each tick forwards the remaining milliseconds to onTick, or is
 * ignored when onTick is null. Finishing runs onFinishTimerAction.
 */
package spay.payment

import android.os.CountDownTimer

internal class OnTickCountDownTimer(
    millisInFuture: Long,
    countDownInterval: Long,
    val onTick: ((Long) -> Unit)?,
    val onFinishTimerAction: () -> Unit
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        onFinishTimerAction()
    }

    override fun onTick(millisUntilFinished: Long) {
        onTick?.invoke(millisUntilFinished)
    }
}
