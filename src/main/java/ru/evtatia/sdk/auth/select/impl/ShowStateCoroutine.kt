package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.march.i_2.a_2

/**
 * The Action returned by logic.showState becomes this function's result unchanged.
 */
suspend fun a_2<SelectAccount.State, SelectAccount.Action>.showState(logic: SelectAccountBusinessLogic): SelectAccount.Action =
    logic.showState(c())
