/*
 * A function object that writes each timestamp it receives into its holder, overwriting the
 * previous value.
 */
package spay.payment

class TimestampUpdateLambda(
    private val target: TimestampHolder
) : (Long) -> Unit {
    override fun invoke(timestamp: Long) {
        target.timestamp = timestamp
    }
}
