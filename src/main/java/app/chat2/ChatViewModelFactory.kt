/*
 * Supplies the ViewModelProvider with ChatViewModel instances built from the given chat id, which
 * may be null.
 */
package app.chat2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garralix.support.presentation.chatScreen.ChatViewModel

/**
 * Factory for creating ChatViewModel with a chat id
 */
class ChatViewModelFactory(private val chatId: String?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts ChatViewModel or any supertype of it. Other classes fall through to the
        // exception below.
        if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChatViewModel(chatId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
