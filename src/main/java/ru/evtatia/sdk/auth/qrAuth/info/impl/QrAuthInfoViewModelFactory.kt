/*
 * Builds the QrAuthInfo view model as a RuntimeViewModel from two lambdas: one gives the first
 * step (loading state plus a QrAuthInfoLoader), the other builds QrAuthInfoBusinessLogic, the only
 * code that gets the interactor.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

internal class QrAuthInfoViewModelFactory(
    private val interactor: QrAuthInfoInteractor
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never checked, so the same RuntimeViewModel is cast to whatever T is
        // requested.
        @Suppress("UNCHECKED_CAST")
        return RuntimeViewModel(
            FEATURE_NAME,
            {
                // The screen starts in the loading state
                Step.of(QrAuthInfo.State.Loading, QrAuthInfoLoader(this))
            },
            {
                QrAuthInfoBusinessLogic(showState(), showEffect(), source(), interactor)
            }
        ) as T
    }

    companion object {
        private const val FEATURE_NAME = "QrAuthInfo"
    }
}
