/*
 * Exposes the main chat screen's filter, state and refresh flows, and starts feeding them from the
 * repository's fast-chat stream when the view model is built. Each list from the repository goes
 * through applyFilter with the current filter state. Each filtered list that applyFilter hands
 * back is emitted on refreshFlow and sets canCreate in mainFlow.
 */
package app.chatstate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.filter.ChatFilterState
import app.chat.filter.applyFilter
import app.chat.repository.FastChatRepository
import app.chat.single.FastChatRepositoryImpl
import com.garralix.support.entity.ChatStatus
import com.garralix.support.entity.FastChat
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MainChatViewModel : ViewModel() {

    private val repository: FastChatRepository = FastChatRepositoryImpl()

    // --- 필터 상태 ---
    private val _filterFlow = MutableStateFlow(ChatFilterState())
    val filterFlow: StateFlow<ChatFilterState> = _filterFlow.asStateFlow()

    // --- 메인 채팅 상태 ---
    private val _mainFlow = MutableStateFlow(MainChatState())
    val mainFlow = _mainFlow.asStateFlow()

    // --- 새로고침 이벤트 ---
    private val _refreshFlow = MutableSharedFlow<List<FastChat>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val refreshFlow: SharedFlow<List<FastChat>> = _refreshFlow.asSharedFlow()

    init {
        // The collection runs in viewModelScope, so it is cancelled when the view model is
        // cleared.
        observeChats()
    }

    private fun observeChats() {
        viewModelScope.launch {
            // All three arguments are passed as null.
            repository.loadFastChats(null, null, null).collect { chats ->
                applyFilter(chats, _filterFlow) { filtered ->
                    _refreshFlow.emit(filtered)
                    // This is true only when no filtered chat has the PROCESS or UNREVIEWED status
                    // key. An empty list gives true, and a list holding one UNREVIEWED chat gives
                    // false.
                    val canCreate = filtered.none {
                        it.status == ChatStatus.toKey(ChatStatus.PROCESS)
                                || it.status == ChatStatus.toKey(ChatStatus.UNREVIEWED)
                    }
                    // update copies the current state, so message keeps its value.
                    _mainFlow.update { it.copy(canCreate = canCreate) }
                }
            }
        }
    }
}
