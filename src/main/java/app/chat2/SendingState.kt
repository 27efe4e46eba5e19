package app.chat2

/**
 * Represents the state of a sending operation
 */
data class SendingState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)
