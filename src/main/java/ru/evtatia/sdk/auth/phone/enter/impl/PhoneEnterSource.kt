package ru.evtatia.sdk.auth.phone.enter.impl

import ru.evtatia.sdk.auth.phone.enter.PhoneEnter
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class PhoneEnterSource(
    private val provider: FeatureScope<PhoneEnter.State, PhoneEnter.Action, PhoneEnter.Effect>
) : (a_2<PhoneEnter.State, PhoneEnter.Action>) -> Unit {
    override fun invoke(scope: a_2<PhoneEnter.State, PhoneEnter.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
