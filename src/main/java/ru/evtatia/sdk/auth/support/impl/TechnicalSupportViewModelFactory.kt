/*
 * Android view-model factory that builds the technical support runtime view model from the feature
 * name and the two shared factories.
 */
package ru.evtatia.sdk.auth.support.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.march.RuntimeViewModel

internal class TechnicalSupportViewModelFactory : ViewModelProvider.Factory {

    companion object {
        private const val FEATURE_NAME = "TechnicalSupport"
    }

    /**
     * modelClass is never read. Whatever class is asked for, a RuntimeViewModel is returned under
     * an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel(
            FEATURE_NAME,
            TechnicalSupportStateFactory.instance,
            TechnicalSupportLogicFactory.instance
        ) as T
}
