/*
 * Reads the builder's current state and applies to it the function returned by the feature scope's
 * showState(), returning the resulting action; it needs only the scope, not the business logic.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.auth.email.confirm.EmailConfirm.Action
import ru.evtatia.sdk.march.FeatureScope
import ru.evtatia.sdk.march.Step.Builder

internal class ShowStateFromModel(
    private val viewModel: FeatureScope<EmailConfirm.State, Action, EmailConfirm.Effect>,
    private val store: Builder<EmailConfirm.State, Action>
) : suspend () -> Action {
    override suspend operator fun invoke(): Action = viewModel.showState()(store.state())
}
