package service

import app.chat.Result
import com.garralix.support.entity.MultiTag
import kotlinx.coroutines.flow.Flow

/** The tags a user picks for a new support chat. */
interface ChatRepository {
    fun observeChats(): Flow<Result<List<MultiTag>>>
}
