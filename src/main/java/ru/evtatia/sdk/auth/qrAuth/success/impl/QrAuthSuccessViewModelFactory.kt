/*
 * Builds the QR sign-in success screen's RuntimeViewModel, passing the feature scope's showState
 * and showEffect to its business logic.
 */
package ru.evtatia.sdk.auth.qrAuth.success.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.qrAuth.success.QrAuthSuccess
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step

internal class QrAuthSuccessViewModelFactory : ViewModelProvider.Factory {

    /**
     * modelClass is ignored and a RuntimeViewModel is always returned, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The first step shows Content and waits for the view's first action; both lambdas run
        // against the view model's feature scope.
        return RuntimeViewModel<QrAuthSuccess.State, QrAuthSuccess.Action, QrAuthSuccess.Effect>(
            FEATURE_NAME,
            { Step.of(QrAuthSuccess.State.Content) { command { showState()(state()) } } },
            { QrAuthSuccessBusinessLogic(showState(), showEffect()) }
        ) as T
    }

    companion object {
        /**
         * Given to RuntimeViewModel as its feature name.
         */
        private const val FEATURE_NAME = "QrAuthSuccess"
    }
}
