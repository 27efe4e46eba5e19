/*
 * Answers every ViewModel request, whatever class is asked for, with a RuntimeViewModel built from
 * the feature name, the content-state initializer and the business-logic initializer.
 */
package ru.evtatia.sdk.auth.confirmationHelp.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import ru.evtatia.sdk.march.RuntimeViewModel

internal class ConfirmationHelpViewModelFactory : ViewModelProvider.Factory {

    /**
     * The cast is unchecked, so a mismatched modelClass fails only where the caller uses the
     * returned object.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (RuntimeViewModel(
            FEATURE_NAME,
            ContentStateInitializer(),
            BusinessLogicInitializer()
        )) as T
    }

    companion object {
        private const val FEATURE_NAME = "ConfirmationHelp"
    }
}
