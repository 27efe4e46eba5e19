package service

import android.net.Uri
import app.chat.Result
import com.garralix.support.entity.Agent
import com.garralix.support.entity.Chat
import com.garralix.support.entity.Message
import kotlinx.coroutines.flow.Flow

/** The support chat's messaging back end. */
interface ChatService {
    fun loadChatById(chatId: String?): Flow<Result<Chat>>

    fun loadAgent(agentId: String?): Flow<Result<Agent>>

    /** user is the chosen tag: its label and its key. */
    fun createChat(
        user: Pair<String, String>,
        metadata: HashMap<String, Any?>,
        message: Message,
        images: List<Uri>?,
        onSuccess: () -> Unit
    ): Flow<Result<String>>

    suspend fun sendMessage(
        message: Message,
        images: List<Uri>?,
        isMuted: Boolean,
        onSuccess: () -> Unit
    ): Flow<Result<Unit>>

    /** Stores the rating of the chat id and writes it into the rating message (comment is its id). */
    fun setReviewStatus(rate: Int, id: String?, comment: String)

    fun markReadByUser(chatId: String?)
}
