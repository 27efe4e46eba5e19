package app.chat.single

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The user's support chats as the drawer's badge sees them. */
class FastChatInfo private constructor() {

    /** Calls back with the number of the user's chats not read by the user, on every change. */
    fun observeUnreadCount(callback: (Int) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            FastChatRepositoryImpl().loadFastChats(null, null, null).collect { chats ->
                callback(chats.count { !it.isReadByUser })
            }
        }
    }

    companion object {
        val instance = FastChatInfo()
    }
}
