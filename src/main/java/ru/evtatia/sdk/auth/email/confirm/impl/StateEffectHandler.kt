/*
 * Effect handler passed to the initial step: when called with a step builder it registers one
 * command, which shows the builder's current state through the feature scope via
 * ShowStateFromModel.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

internal class StateEffectHandler(
    private val viewModel: FeatureScope<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>
) : (Builder<EmailConfirm.State, EmailConfirm.Action>) -> Unit {
    override fun invoke(store: Builder<EmailConfirm.State, EmailConfirm.Action>) {
        store.command { ShowStateFromModel(viewModel, store)() }
    }
}
