/*
 * Builds the OauthFailure RuntimeViewModel, starting from OauthFailure.State.Content in a plain
 * StateStore. Its OauthFailureBusinessLogic is given only showEffect and source, so unlike the
 * nickname factory it is not handed showState.
 */
package ru.evtatia.sdk.auth.oauth.failure.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.oauth.failure.OauthFailure
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

internal class OauthFailureViewModelFactory : ViewModelProvider.Factory {
    companion object {
        private const val FEATURE_NAME = "OauthFailure"
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RuntimeViewModel(
            FEATURE_NAME,
            { Step.of(OauthFailure.State.Content, StateStore(this)) },
            { OauthFailureBusinessLogic(showEffect(), source()) }
        ) as T
    }
}
