/*
 * Supplies the feature's starting step: an Invalid state that still allows resending, plus an
 * effect handler tied to the same feature scope that registers a command showing the current
 * state.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import ru.evtatia.sdk.auth.email.confirm.EmailConfirm
import ru.evtatia.sdk.march.Step
import ru.evtatia.sdk.march.FeatureScope

internal object InitialStateLambda : (FeatureScope<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>) -> Step<EmailConfirm.State, EmailConfirm.Action> {
    override fun invoke(provider: FeatureScope<EmailConfirm.State, EmailConfirm.Action, EmailConfirm.Effect>) = Step.of<EmailConfirm.State, EmailConfirm.Action>(
        initialState = EmailConfirm.State.Invalid(canResend = true),
        effectHandler = StateEffectHandler(provider)
    )
}
