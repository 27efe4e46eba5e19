/*
 * Supplies the auth-finishing-failure view model the same way: a feature-named RuntimeViewModel
 * whose first Step is the Init state with its initial source, and whose business logic gets only
 * the runtime's state, effect and source hooks, with no constructor dependencies.
 */
package ru.evtatia.sdk.auth.finishing.failure.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.finishing.failure.AuthFinishingFailure
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

internal class AuthFinishingFailureViewModelFactory() : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is unused; the result is cast to T unchecked.
        @Suppress("UNCHECKED_CAST")
        return RuntimeViewModel(
            FEATURE_AUTH_FINISH_FAILURE,
            { Step.of(AuthFinishingFailure.State.Init, AuthFinishingFailureInitialSource(this)) },
            {
                AuthFinishingFailureBusinessLogic(
                    initialState = showState(),
                    emitter = showEffect(),
                    tasker = source()
                )
            }
        ) as T
    }

    companion object {
        private const val FEATURE_AUTH_FINISH_FAILURE = "AuthFinishingFailure"
    }
}
