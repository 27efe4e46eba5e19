/*
 * Holds the state of one chat screen and turns each ChatAction passed to onEvent into repository
 * calls launched on viewModelScope. The chat id may start as null. In that case the view model
 * also collects observeChats into the attachments state, and a send with metadata creates a chat
 * whose id is then observed and stored with setChatId. Loading a chat publishes it on a replaying
 * flow and starts an agent load. Pending attachment URIs exist only as the replayed value of
 * attachmentEvents, and both send paths read whatever list is cached when they run.
 */
package com.garralix.support.presentation.chatScreen

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Result
import service.ChatRepository
import service.ChatService
import single.ChatRepositoryImpl
import app.chat.single.SingleChatImpl
import state.ChatUiState
import state.handleResult
import app.chat2.SendingState
import com.garralix.support.entity.Agent
import com.garralix.support.entity.Chat
import com.garralix.support.entity.Message
import com.garralix.support.entity.MultiTag
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel(
    chatId : String?,
) : ViewModel() {

    private val messageRepository: ChatService = SingleChatImpl()
    private val chatRepository: ChatRepository = ChatRepositoryImpl()
    /**
     * Stays null until OnMetadataUpdated sets it, and is copied into the metadata of every plain
     * send.
     */
    private var messageMap: HashMap<String, String>? = null
    var chatId: String? = chatId
        private set
    private val mutableUiState = MutableStateFlow(ChatUiState())
    val uiState = mutableUiState.asStateFlow()


    private val mutableAttachments = MutableStateFlow<List<MultiTag>>(emptyList())
    val attachments = mutableAttachments.asStateFlow()

    /**
     * One replay slot with DROP_OLDEST keeps only the latest chat, so tryEmit never fails and
     * sendMessage can read the current chat's mute flag from replayCache.
     */
    private val chatEvents = MutableSharedFlow<Chat>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val chatEventsFlow = chatEvents.asSharedFlow()

    /**
     * A non-empty replay cache here is what loadMessages takes as proof that an agent result
     * already arrived.
     */
    private val messageEvents = MutableSharedFlow<Result<Agent>>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val messageEventsFlow = messageEvents.asSharedFlow()



    private val mutableSendState = MutableStateFlow(SendingState())
    val sendState = mutableSendState.asStateFlow()

    /**
     * The replayed list is the attachment state, and every change emits a whole new list rather
     * than editing the old one.
     */
    private val attachmentEvents = MutableSharedFlow<List<Uri>>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val attachmentEventsFlow = attachmentEvents.asSharedFlow()

    init {
        // The observeChats collection is started only when the view model is created without a
        // chat id.
        if (chatId == null) {
            viewModelScope.launch {
                chatRepository.observeChats().collect { result ->
                    if (result is Result.Outcome.Success) {
                        mutableAttachments.emit(result.value)
                    }
                }
            }
        }
        // This runs even for a null id, and loadChatById receives the null as it is.
        observeChat(chatId)
    }

    private fun clearAttachments() {
        viewModelScope.launch {
            attachmentEvents.emit(emptyList())
        }
    }

    private fun removeAttachment(uri: Uri) {
        viewModelScope.launch {
            val newAttachments = mutableListOf<Uri>()
            // With nothing cached yet, removal just emits an empty list, which also starts the
            // cache.
            if (attachmentEvents.replayCache.isEmpty()) {
                attachmentEvents.emit(emptyList())
                return@launch
            }
            // The cache holds at most one list, so last() is the current one. For example, cached
            // [a, b] with b removed emits [a], and remove drops only the first equal URI.
            val attachments = attachmentEvents.replayCache.last()
            newAttachments.addAll(attachments)
            newAttachments.remove(uri)
            attachmentEvents.emit(newAttachments)
        }
    }

    private fun updateProfile(name: String, email: String) {
        mutableUiState.update { it.copy(name = name, email = email) }
    }

    private fun sendMessage(message: Message, onSent: () -> Unit) {
        viewModelScope.launch {
            // The mute flag falls back to false while no chat has been loaded.
            val cc = chatEvents.replayCache.firstOrNull()
            Log.d("mutetest", cc?.isMuted.toString())
            // Placeholder sets loading, Failure clears loading and carries the throwable's message
            // (null if there is none), and Outcome resets to a default SendingState.
            messageRepository.sendMessage(
                message = message.copy(metadata = messageMap),
                images = attachmentEvents.replayCache.firstOrNull(),
                isMuted = chatEvents.replayCache.firstOrNull()?.isMuted ?: false,
                onSuccess = onSent
            ).collect { result ->
                when (result) {
                    is Result.Placeholder -> mutableSendState.emit(SendingState(isLoading = true))
                    is Result.Failure -> mutableSendState.emit(
                        SendingState(
                            isLoading = false, errorMessage = result.throwable?.message
                        )
                    )

                    is Result.Outcome -> mutableSendState.emit(SendingState())
                }
            }
        }
    }

    private fun sendMessageDetails(
        message: Message,
        pair: Pair<String, String>,
        hashMap: HashMap<String, Any?>,
        onSent: () -> Unit
    ) {
        viewModelScope.launch {
            messageRepository.createChat(
                user = Pair(pair.first, pair.second),
                metadata = hashMap,
                message = message,
                images = attachmentEvents.replayCache.firstOrNull(),
                onSuccess = onSent
            ).collect { result ->
                handleResult(result, mutableUiState) { id ->
                    observeChat(id)
                    // Storing the new id makes later OnMessageSelected sends carry it through
                    // copy(chatId = chatId).
                    setChatId(id)
                }

            }
        }
    }


    private fun addAttachment(uri: Uri) {
        viewModelScope.launch {
            val newAttachments = mutableListOf<Uri>()
            // The first attachment starts the cache as a one-element list.
            if (attachmentEvents.replayCache.isEmpty()) {
                attachmentEvents.emit(listOf(uri))
                return@launch
            }
            val attachments = attachmentEvents.replayCache.last()
            newAttachments.addAll(attachments)
            newAttachments.add(uri)
            attachmentEvents.emit(newAttachments)
        }
    }

    private fun setMessageMap(map: HashMap<String, String>?) {
        messageMap = map
    }

    private fun observeChat(id: String?) {
        viewModelScope.launch {
            messageRepository.loadChatById(id).collect {
                // On success the chat is published, then the agent for the last entry of agentIds
                // is loaded (null when agentIds is null).
                handleResult(
                    it, mutableUiState
                ) { chat ->
                    chatEvents.tryEmit(chat)
                    loadMessages(chat.agentIds?.last())
                }
            }

        }
    }

    private fun loadMessages(agentId: String?) {
        // After any agent result is cached, later chat updates do not reload the agent.
        if (messageEvents.replayCache.isNotEmpty()) return
        viewModelScope.launch {
            messageRepository.loadAgent(agentId).collect { result ->
                messageEvents.emit(result)
            }

        }
    }

    fun setChatId(id: String?) {
        chatId = id
    }

    private fun logEvent(id: String, rate: Int, comment: String) {
        messageRepository.setReviewStatus(rate = rate, id = id, comment = comment)
    }

    private fun trackScreen(id: String?) {
        messageRepository.markReadByUser(id)
    }

    /**
     * The function is passed as the onSuccess callback only for the two send actions, and the
     * other actions ignore it.
     */
    fun onEvent(event: ChatAction, function : (() -> Unit)? = null) {
        when (event) {
            is ChatAction.OnImageSelected -> {
                addAttachment(event.uri)
            }

            is ChatAction.OnFileSelected -> {
                // OnFileSelected removes the URI from the pending attachments.
                removeAttachment(event.uri)
            }

            is ChatAction.OnReadChat -> {
                // The current chatId is passed on even when it is null.
                trackScreen(chatId)
            }

            is ChatAction.OnMetadataUpdated -> setMessageMap(event.metadata)
            is ChatAction.OnMessageSelected -> sendMessage(
                event.message.copy(chatId = chatId)
            ) {
               function?.invoke()
            }


            is ChatAction.OnRemoveAllAttachments -> clearAttachments()
            is ChatAction.OnTagSet -> updateProfile(event.tag, event.tagKey)
            is ChatAction.OnMessageWithMetadata -> {
                // Name and email become empty strings when the profile was never set.
                sendMessageDetails(
                    event.message,
                    Pair(uiState.value.name ?: "", uiState.value.email ?: ""),
                    event.metadata
                ) {
                    function?.invoke()
                }
            }

            is ChatAction.OnMessageFocused -> {
                // Nothing happens without a chat id; the event's index is passed as the rate and
                // messageId as the comment.
                chatId?.let { logEvent(it, event.index, event.messageId) }
            }
        }
    }
}
