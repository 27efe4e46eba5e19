package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Maps a frame time in nanoseconds to the milliseconds passed since [startTime] (nanoseconds).
 */
internal class ElapsedTimeMapper(private val startTime: Long) : (Long) -> Long {
    override fun invoke(frameTimeNanos: Long): Long = (frameTimeNanos - startTime) / 1_000_000
}
