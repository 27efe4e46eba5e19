package app.chat.repository

import com.garralix.support.entity.FastChat
import kotlinx.coroutines.flow.Flow

/** The summaries of the user's support chats. */
interface FastChatRepository {
    /** status keeps only chats in that status, limit the newest ones, endAt the chats up to that key. */
    fun loadFastChats(status: String?, limit: Int?, endAt: String?): Flow<List<FastChat>>
}
