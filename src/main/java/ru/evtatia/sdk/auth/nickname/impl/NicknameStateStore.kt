package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Nickname
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the initial state and waits for the view's first action.
 */
internal class NicknameStateStore(
    private val provider: FeatureScope<Nickname.State, Nickname.Action, Nickname.Effect>
) : (Builder<Nickname.State, Nickname.Action>) -> Unit {
    override fun invoke(scope: Builder<Nickname.State, Nickname.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
