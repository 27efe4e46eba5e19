package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.FeatureScope
import ru.evtatia.sdk.march.i_2.a_2

internal class ShowStateFromModel(
    private val viewModel: FeatureScope<EmailConfirm.State, Action, EmailConfirm.Effect>,
    private val store: a_2<EmailConfirm.State, Action>
) : suspend () -> Action {
    /**
     * Renders through the LogicProvider rather than the business logic; store.state is read when
     * invoked.
     */
    override suspend operator fun invoke(): Action = viewModel.showState()(store.c())
}
