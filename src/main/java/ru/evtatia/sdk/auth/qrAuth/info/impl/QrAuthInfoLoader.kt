package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step.Builder
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the loading state and waits for the view to ask for the process info.
 */
internal class QrAuthInfoLoader(
    private val provider: FeatureScope<QrAuthInfo.State, QrAuthInfo.Action, QrAuthInfo.Effect>
) : (Builder<QrAuthInfo.State, QrAuthInfo.Action>) -> Unit {
    override fun invoke(scope: Builder<QrAuthInfo.State, QrAuthInfo.Action>) {
        scope.command { provider.showState()(scope.state()) }
    }
}
