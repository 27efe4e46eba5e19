/*
 * Builds the select-account screen's view model as a RuntimeViewModel that starts in the Content
 * state with an initial command. Its business logic gets showState(), showEffect() and source()
 * from that view model, along with the shared interactor and a nullable analytics logger.
 */
package ru.evtatia.sdk.auth.select.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.select.SelectAccount
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.Step

class SelectAccountViewModelFactory(
    private val interactor: SelectAccountInteractor,
    private val analyticsLogger: SelectAccountAnalyticsLogger?
) : ViewModelProvider.Factory {

    /**
     * modelClass is never inspected, and every call builds a fresh RuntimeViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = RuntimeViewModel(
            feature = FEATURE_SELECT_ACCOUNT,
            // Starts in the content state together with the initial command
            initialStateProvider = {
                Step.of(SelectAccount.State.Content, SelectAccountInitialCommand(this))
            },
            businessLogicFactory = {
                SelectAccountBusinessLogic(
                    showState(),
                    showEffect(),
                    source(),
                    interactor,
                    analyticsLogger
                )
            }
        )
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }

    companion object {
        /**
         * Feature key passed to RuntimeViewModel for this screen.
         */
        private const val FEATURE_SELECT_ACCOUNT = "SelectAccount"
    }
}
