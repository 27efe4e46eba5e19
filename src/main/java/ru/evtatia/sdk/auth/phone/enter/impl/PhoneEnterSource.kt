package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class PhoneEnterSource(
    private val provider: FeatureScope<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>
) : (Builder<PhoneEnter.State, PhoneEnter.Action>) -> Unit {
    override fun invoke(scope: Builder<PhoneEnter.State, PhoneEnter.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
