package ru.evtatia.sdk.kassa.payments.paymentAuth

/**
 * Object that represents Long mapper.
 */
object NumberToLongMapper : (Any?) -> Long {
    override fun invoke(time: Any?): Long {
        // Null or non-Number input fails the cast; a fractional value such as 2.9 becomes 2.
        return (time as Number).toLong()
    }
}
