/*
 * Creates the EmailEnter view model as a RuntimeViewModel. It is tagged with the feature name,
 * seeded by InitialState, and given a lambda that builds EmailEnterBusinessLogic from the
 * interactor and the optional analytics logger.
 */
package ru.evtatia.sdk.auth.email.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * [ViewModelProvider.Factory] for the EmailEnter feature.
 * @param interactor [BaseEmailEnterInteractor].
 * @param analyticsLogger [EmailEnterAnalyticsLogger].
 */
internal class EmailEnterViewModelFactory(
    private val interactor: BaseEmailEnterInteractor,
    private val analyticsLogger: EmailEnterAnalyticsLogger?
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored, so every request gets a RuntimeViewModel. The unchecked cast means a
     * mismatched class is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RuntimeViewModel(
            FEATURE_EMAIL_ENTER,
            InitialState,
            {
                // showState(), showEffect() and source() come from the lambda's receiver scope,
                // not from this factory.
                EmailEnterBusinessLogic(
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
        private const val FEATURE_EMAIL_ENTER = "EmailEnter"
    }
}
