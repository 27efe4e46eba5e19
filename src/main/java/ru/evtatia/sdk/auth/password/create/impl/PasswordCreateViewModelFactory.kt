package ru.evtatia.sdk.auth.password.create.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.password.create.PasswordCreate
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

internal class PasswordCreateViewModelFactory(
    private val interactor: PasswordCreateInteractor
) : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and a RuntimeViewModel is always returned. The screen starts with no
     * first password and, while it shows that state, asks the interactor for a generated one.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        lateinit var logic: PasswordCreateBusinessLogic
        return RuntimeViewModel<PasswordCreate.State, PasswordCreate.Action, PasswordCreate.Effect>(
            FEATURE_PASSWORD_CREATE,
            {
                Step.of(PasswordCreate.State.Content("")) {
                    command { showState()(state()) }
                    command { GeneratePasswordRequest(logic)() }
                }
            },
            { PasswordCreateBusinessLogic(showState(), showEffect(), source(), interactor).also { logic = it } }
        ) as T
    }

    companion object {
        private const val FEATURE_PASSWORD_CREATE = "PasswordCreate"
    }
}
