/*
 * Builds the view model for the auth finishing success screen: create ignores the requested class
 * and returns a RuntimeViewModel for FEATURE that starts at the Progress step. Its lambda builds
 * the business logic from showState, showEffect and source plus the injected interactor and
 * optional analytics logger.
 */
package ru.evtatia.sdk.auth.finishing.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

internal class AuthFinishingSuccessViewModelFactory(
    private val interactor: AuthFinishingSuccessInteractor,
    private val analyticsLogger: AuthFinishingAnalyticsLogger?
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RuntimeViewModel(
            FEATURE,
            ProgressStateInitializer.instance,
            {
                AuthFinishingSuccessBusinessLogic(
                    showState(),
                    showEffect(),
                    source(),
                    interactor,
                    analyticsLogger
                )
            }
        ) as T
    }

    companion object {
        private const val FEATURE = "AuthFinishingSuccess"
    }

}
