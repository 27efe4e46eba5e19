package ru.evtatia.sdk.auth.email.select.impl

import ru.evtatia.sdk.auth.email.select.EmailSelect
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class EmailSelectInitialSource(
    private val provider: FeatureScope<EmailSelect.State, EmailSelect.Action, EmailSelect.Effect>
) : (a_2<EmailSelect.State, EmailSelect.Action>) -> Unit {
    override fun invoke(scope: a_2<EmailSelect.State, EmailSelect.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
