/*
 * Supplies the email-select view model: create returns a RuntimeViewModel holding a feature name,
 * a lambda building the first Step from the Initial state, and a lambda building
 * EmailSelectBusinessLogic from the runtime's state, effect and source hooks plus the injected
 * interactor and logger.
 */
package ru.evtatia.sdk.auth.email.select.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.email.select.EmailSelect
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

internal class EmailSelectViewModelFactory(
    private val interactor: EmailSelectInteractor,
    private val analyticsLogger: EmailSelectAnalyticsLogger?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so every request gets a RuntimeViewModel and the cast to T is
        // unchecked.
        @Suppress("UNCHECKED_CAST")
        return RuntimeViewModel(
            FEATURE_EMAIL_SELECT,
            { Step.of(EmailSelect.State.Initial, EmailSelectInitialSource(this)) },
            {
                EmailSelectBusinessLogic(
                    initialState = showState(),
                    emitter = showEffect(),
                    tasker = source(),
                    interactor = interactor,
                    analyticsLogger = analyticsLogger
                )
            }
        ) as T
    }

    companion object {
        private const val FEATURE_EMAIL_SELECT = "EmailSelect"
    }
}
