package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Nickname
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class NicknameStateStore(
    private val provider: FeatureScope<Nickname.State, Nickname.Action, Nickname.Effect>
) : (a_2<Nickname.State, Nickname.Action>) -> Unit {
    override fun invoke(scope: a_2<Nickname.State, Nickname.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
