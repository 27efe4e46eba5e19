/*
 * Builds the set-nickname RuntimeViewModel. It starts from a default Nickname.State.Content kept
 * in a NicknameStateStore. Its logic is a NicknameBusinessLogic that gets the lambda receiver's
 * showState, showEffect and source, plus the injected interactor and the optional analytics
 * logger.
 */
package ru.evtatia.sdk.auth.nickname.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.nickname.Nickname
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

internal class NicknameViewModelFactory(
    private val interactor: NicknameInteractor,
    private val analyticsLogger: NicknameAnalyticsLogger?,
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and the unchecked cast is not verified here, so callers must request a
     * type that RuntimeViewModel satisfies.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RuntimeViewModel(
            FEATURE_SET_NICKNAME,
            { Step.of(Nickname.State.Content(), NicknameStateStore(this)) },
            {
                NicknameBusinessLogic(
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
        private const val FEATURE_SET_NICKNAME = "SetNickname"
    }
}
