package app.chat.filter

import com.garralix.support.entity.FastChat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** The chat list screen: loading until the first list arrives, then a message or the list. */
data class ChatFilterState(
    val isLoading: Boolean = true,
    val message: String? = null
)

/** Hands the chats on newest first and ends the loading state. */
suspend fun applyFilter(
    chats: List<FastChat>,
    state: MutableStateFlow<ChatFilterState>,
    onFiltered: suspend (List<FastChat>) -> Unit
) {
    val filtered = chats.sortedByDescending { it.lastMessageTime }
    state.update { it.copy(isLoading = false, message = null) }
    onFiltered(filtered)
}
