package ru.evtatia.sdk.auth.email.select.impl

import ru.evtatia.sdk.auth.email.select.EmailSelect
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class EmailSelectInitialSource(
    private val provider: FeatureScope<EmailSelect.State, EmailSelect.Action, EmailSelect.Effect>
) : (Builder<EmailSelect.State, EmailSelect.Action>) -> Unit {
    override fun invoke(scope: Builder<EmailSelect.State, EmailSelect.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
