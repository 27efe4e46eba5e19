/*
 * State of the main chat screen: a create flag and optional message.
 */
package app.chatstate

data class MainChatState(
    val canCreate: Boolean? = true,
    val message: String? = null
)
