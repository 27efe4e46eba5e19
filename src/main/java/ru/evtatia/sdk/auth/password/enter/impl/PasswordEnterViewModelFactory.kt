/*
 * Builds the password screen's runtime view model, wiring the interactor into
 * PasswordEnterBusinessLogic through the scope's show, effect and source functions.
 */
package ru.evtatia.sdk.auth.password.enter.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.password.enter.PasswordEnter
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

internal class PasswordEnterViewModelFactory(
    private val interactor: PasswordEnterInteractor
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and a RuntimeViewModel is always returned, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The first step starts in Content with ActionHandlerLambda made from the scope; a new
        // business logic is created for each view model.
        return RuntimeViewModel(
            FEATURE_PASSWORD_ENTER,
            { Step.of(PasswordEnter.State.Content, ActionHandlerLambda(this)) },
            { PasswordEnterBusinessLogic(showState(), showEffect(), source(), interactor) }
        ) as T
    }

    companion object {
        /**
         * The feature name the runtime gets.
         */
        private const val FEATURE_PASSWORD_ENTER = "PasswordEnter"
    }
}
