package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.LogicProvider
import ru.evtatia.sdk.march.StateStore

/**
 * Starts in Invalid with canResend = true, so resending works before any code is entered.
 */
internal object InitialStateLambda : (LogicProvider) -> StateStore<EmailConfirm.State, EmailConfirm.Action> {
    override fun invoke(provider: LogicProvider) = StateStore.create<EmailConfirm.State, EmailConfirm.Action>(
        initialState = EmailConfirm.State.Invalid(canResend = true),
        effectHandler = StateEffectHandler(provider)
    )
}
