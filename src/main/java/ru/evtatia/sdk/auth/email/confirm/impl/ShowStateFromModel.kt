package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.LogicProvider
import ru.evtatia.sdk.march.StateStore.StateScope

internal class ShowStateFromModel(
    private val viewModel: LogicProvider,
    private val store: StateScope
) : suspend () -> Action {
    /**
     * Renders through the LogicProvider rather than the business logic; store.state is read when
     * invoked.
     */
    override suspend operator fun invoke(): Action = viewModel.showState(store.state)
}
