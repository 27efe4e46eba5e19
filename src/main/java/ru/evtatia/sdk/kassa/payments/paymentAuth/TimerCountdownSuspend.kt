package ru.evtatia.sdk.kassa.payments.paymentAuth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Counts the remaining time in [state] down to zero, once per tick.
 */
internal class TimerCountdownSuspend(
    private val state: MutableState<Long>,
    private val timeoutMillis: Long,
    private val tickMillis: Long
) : (suspend (CoroutineScope) -> Unit) {

    override suspend fun invoke(scope: CoroutineScope) {
        // frame time at which the countdown starts
        val startTime = withFrameNanos(NumberToLongMapper)
        // Skipped entirely if state already starts at zero; the loop also ends when the scope is
        // cancelled.
        while (scope.isActive && state.value > 0L) {
            val elapsed = withFrameNanos(ElapsedTimeMapper(startTime))
            state.value = (timeoutMillis - elapsed).coerceAtLeast(0L)
            // Capped at the remaining time: with 300 left and tickMillis 1000, it waits 300.
            delay(tickMillis.coerceAtMost(state.value))
        }
    }
}
