package ru.evtatia.sdk.auth.qrAuth.info.impl

import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2.a_2
import ru.evtatia.sdk.march.FeatureScope

/**
 * The first step: shows the loading state and waits for the view to ask for the process info.
 */
internal class QrAuthInfoLoader(
    private val provider: FeatureScope<QrAuthInfo.State, QrAuthInfo.Action, QrAuthInfo.Effect>
) : (a_2<QrAuthInfo.State, QrAuthInfo.Action>) -> Unit {
    override fun invoke(scope: a_2<QrAuthInfo.State, QrAuthInfo.Action>) {
        scope.d { provider.showState()(scope.c()) }
    }
}
