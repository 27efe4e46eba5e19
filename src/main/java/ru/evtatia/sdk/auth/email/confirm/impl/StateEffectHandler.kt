package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.march.LogicProvider
import ru.evtatia.sdk.march.StateStore.StateScope
import ru.evtatia.sdk.march.command

internal class StateEffectHandler(
    private val viewModel: LogicProvider
) : (StateScope) -> Unit {
    /**
     * Runs a command on the store that shows its current state through ShowStateFromModel.
     */
    override fun invoke(store: StateScope) {
        store.command { ShowStateFromModel(viewModel, store)() }
    }
}
