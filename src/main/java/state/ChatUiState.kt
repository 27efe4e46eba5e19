package state

import app.chat.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * The support chat screen. isEmpty: no chat yet (a new one is started with a tag); name and email
 * hold the chosen tag's label and key.
 */
data class ChatUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isEmpty: Boolean = false,
    val hasNoData: Boolean? = null,
    val name: String? = null,
    val email: String? = null
)

/** Shows a result in the state and hands a success's value on. */
inline fun <T> handleResult(result: Result<T>, state: MutableStateFlow<ChatUiState>, onSuccess: (T) -> Unit) {
    when (result) {
        is Result.Placeholder -> state.update { it.copy(isLoading = true, errorMessage = null) }
        is Result.Failure -> state.update {
            it.copy(isLoading = false, errorMessage = result.throwable?.message ?: result.throwable.toString())
        }
        is Result.Outcome.None -> state.update { it.copy(isLoading = false, errorMessage = null, isEmpty = true) }
        is Result.Outcome.Success -> {
            state.update { it.copy(isLoading = false, errorMessage = null, isEmpty = false) }
            onSuccess(result.value)
        }
    }
}
