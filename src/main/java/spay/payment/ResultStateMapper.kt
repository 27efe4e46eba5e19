package spay.payment

import ru.evtatia.sdk.kassa.payments.R.color as d_2
import ru.evtatia.sdk.kassa.payments.R.drawable as i_2
import ru.evtatia.sdk.kassa.payments.R.string as k_2

class ResultStateMapper(val amount: Long) {
    fun map() : ResultState {
        // Zero and above carry the amount; exactly -1 is terminal; anything below -1 falls to the
        // default state.
        return when {
            amount > -1 -> ResultState(k_2.X, i_2.d, d_2.j, amount)
            amount == -1L -> ResultState(k_2.W, isTerminal = true, messageRes = d_2.m)
            else -> ResultState(k_2.J)
        }
    }
}
