package android.ext

/**
 * The device's wall clock, in milliseconds since the epoch.
 */
object Clock {
    @JvmStatic
    fun now(): Long = System.currentTimeMillis()
}
