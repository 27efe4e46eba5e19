package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

internal class StateEffectHandler(
    private val viewModel: FeatureScope<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>
) : (a_2<EmailConfirm.State, EmailConfirm.Action>) -> Unit {
    /**
     * Runs a command on the store that shows its current state through ShowStateFromModel.
     */
    override fun invoke(store: a_2<EmailConfirm.State, EmailConfirm.Action>) {
        store.d { ShowStateFromModel(viewModel, store)() }
    }
}
