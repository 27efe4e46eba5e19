/*
 * Chooses a ResultState from amount.
 */
package spay.payment

import ru.evtatia.sdk.kassa.payments.R

class ResultStateMapper(val amount: Long) {
    fun map() : ResultState {
        return when {
            // Any amount of zero or more, for example 0 since 0 > -1, gets this branch and keeps
            // the amount. -1 gives a terminal state, and anything below -1 gets only R.string.J.
            amount > -1 -> ResultState(R.string.X, R.drawable.d, R.color.j, amount)
            amount == -1L -> ResultState(R.string.W, isTerminal = true, messageRes = R.color.m)
            else -> ResultState(R.string.J)
        }
    }
}
