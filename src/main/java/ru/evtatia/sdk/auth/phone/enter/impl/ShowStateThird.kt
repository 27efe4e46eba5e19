package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.i_2.a_2

class ShowStateThird(private val logic: PhoneEnterBusinessLogic, private val state: a_2<PhoneEnter.State, PhoneEnter.Action>) {
    /**
     * The state is read at call time; construction captures only the scope.
     */
    suspend operator fun invoke(): PhoneEnter.Action = logic.showState(state.c())
}
