/*
 * Passes the step builder's current state to the business logic's showState and returns the
 * resulting action.
 */
package ru.evtatia.sdk.auth.select.impl

import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.march.Step.Builder

suspend fun Builder<SelectAccount.State, SelectAccount.Action>.showState(logic: SelectAccountBusinessLogic): SelectAccount.Action =
    logic.showState(state())
