/*
 * Builds the email-confirm view model by giving RuntimeViewModel the feature name, the
 * initial-step function and a lambda that creates the business logic from the interactor and
 * optional analytics logger.
 */
package ru.evtatia.sdk.auth.email.confirm.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

internal class EmailConfirmViewModelFactory(
    private val interactor: BaseEmailConfirmInteractor,
    private val analyticsLogger: EmailConfirmAnalyticsLogger?,
) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted, so the same RuntimeViewModel is returned for any requested
     * class, cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RuntimeViewModel(
        FEATURE_EMAIL_CONFIRM,
        InitialStateLambda,
        { EmailConfirmBusinessLogic(showState(), showEffect(), source(), interactor, analyticsLogger) },
    ) as T

    companion object {
        private const val FEATURE_EMAIL_CONFIRM = "EmailConfirm"
    }
}
