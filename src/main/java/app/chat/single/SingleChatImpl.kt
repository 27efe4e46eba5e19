/*
 * Implements the chat service against the Firebase app registered as "chat". Realtime Database
 * keeps each chat under ChatRepository and a parallel summary record under FastChatRepository,
 * both keyed by config.pushKey, then config.storageKey, then chat id. The read methods are
 * channelFlows that attach a ValueEventListener and remove it in awaitClose, so a collector
 * receives every later change until it stops collecting. Writes use multi-path updateChildren so
 * related nodes change in one request. createChat writes the chat and its summary first and only
 * then calls sendMessage, which uploads attachments to Storage one at a time, writes the message
 * and read flags, and may call the notifyAgent cloud function.
 */
package app.chat.single

import android.net.Uri
import android.util.Log
import app.chat.ChatConfig
import app.chat.DeviceType
import app.chat.Result
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.storage.FirebaseStorage
import com.garralix.support.entity.Agent
import com.garralix.support.entity.Chat
import com.garralix.support.entity.ChatStatus
import com.garralix.support.entity.FastChat
import com.garralix.support.entity.FireChat
import com.garralix.support.entity.Message
import com.garralix.support.entity.MessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import service.ChatService
import kotlin.coroutines.resume

class SingleChatImpl : ChatService {

    /**
     * FirebaseApp.getInstance throws IllegalStateException when no app named "chat" has been
     * initialized, so that setup must happen before this class is constructed.
     */
    private val database = FirebaseDatabase.getInstance(
        FirebaseApp.getInstance("chat")
    )
    /**
     * The singleton is captured once, but its fields (pushKey, storageKey, userId, fcmToken,
     * limits, properties) are read on every call, so each path is built from the values it holds
     * at that moment.
     */
    private val config = ChatConfig.getInstance()

    /**
     * Calls the "notifyAgent" HTTPS callable with the message text and chat id. The result is
     * ignored and a failure reaches no flow, so sending a message never waits on or fails because
     * of this call.
     */
    private fun callNotifyAgent(message: Message) {
        val functions = FirebaseFunctions.getInstance(
            FirebaseApp.getInstance("chat")
        )
        val notifyAgent = functions.getHttpsCallable("notifyAgent")
        // An empty text is replaced, so a picture-only message whose text is "" is sent as
        // "attachment". A null text is passed on as null.
        val msg = if (message.message != "") message.message else "attachment"
        notifyAgent
            .call(
                hashMapOf(
                    "message" to msg,
                    "appName" to "GeoLoc",
                    "address" to "pushId",
                    "package" to "app.geoloc",
                    "topic" to "geoloc",
                    "chatId" to message.chatId
                )
            )
            .addOnSuccessListener {
            }
    }

    /**
     * Uploads one file to images/clientId/appId/chatId/pic_<current millis> and calls onUploaded
     * once: with the download URL string on success, or with null if the upload, the URL lookup or
     * the setup fails.
     */
    private fun uploadPicture(
        uri: Uri,
        clientId: String,
        appId: String,
        chatId: String,
        onUploaded: (path: String?) -> Unit
    ) {
        try {
            val storage = FirebaseStorage.getInstance(FirebaseApp.getInstance("chat")).reference
            val storageReference = storage
                .child("images")
                .child(clientId)
                .child(appId)
                .child(chatId)
                .child("pic_" + System.currentTimeMillis())
            // The download URL is requested only after putFile succeeds, because the object has to
            // be stored before it has a URL.
            storageReference.putFile(uri)
                .addOnSuccessListener { taskSnapshot ->
                    taskSnapshot.storage.downloadUrl.addOnSuccessListener { path ->
                        onUploaded(path.toString())
                        Log.d(
                            TAG,
                            "File uploaded successfully $path"
                        )
                    }.addOnFailureListener { exception ->
                        Log.e(TAG, "Error getting download url", exception)
                        onUploaded(null)
                    }
                }
                .addOnFailureListener { exception ->
                    Log.e(TAG, "Error uploading file", exception)
                    onUploaded(null)
                }
        } catch (e: Exception) {
            // Synchronous errors, such as no "chat" app being registered, are caught here so the
            // callback still runs and a suspended caller in sendMessage is resumed.
            Log.d(TAG, "upload error $e")
            onUploaded(null)
        }
    }

    /**
     * Emits Empty first as a loading marker. It then emits a Success holding the mapped Chat on
     * each change of the chat node, or None if chatId is null.
     */
    override fun loadChatById(chatId: String?): Flow<Result<Chat>> = channelFlow {
        trySend(Result.Placeholder.Empty)
        chatId?.let {
            val queryRef = database.getReference(
                ChatRepository
                        + config.pushKey
                        + "/"
                        + config.storageKey
                        + "/"
                        + chatId
            )
            // The listener stays attached, so every server-side change to the chat runs
            // onDataChange again and emits a fresh result.
            val loadChat = object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    Log.d(TAG, "chat canceled ${error.message}")
                    // After onCancelled the listener receives no more events, but the flow stays
                    // open until the collector cancels.
                    trySendBlocking(Result.Failure.ErrorFailure(error.toException()))
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.value == null)
                        trySend(Result.Failure.ErrorFailure(Exception("Чат не найден")))
                    try {
                        // A missing or unmappable node throws here, either from !! or inside
                        // FireChat.toChat. The exception is caught below and turned into a
                        // Failure, so it never escapes the Firebase callback.
                        val chat = snapshot.getValue(FireChat::class.java)!!
                        val chatInfo = FireChat.toChat(chat)
                        chatInfo.agentIds?.firstOrNull()?.let { id ->
                            loadAgent(id)
                        }
                        trySend(Result.Outcome.Success(chatInfo))
                    } catch (e: Exception) {
                        trySend(Result.Failure.ErrorFailure(e))
                        Log.d(TAG, "error is $e")
                    }
                }
            }
            queryRef.addValueEventListener(loadChat)
            // Without awaitClose the producer block would return and close the flow before any
            // Firebase callback arrived. Removing the listener here stops updates once collection
            // ends.
            awaitClose {
                Log.d(TAG, "await close")
                queryRef.removeEventListener(loadChat)
            }
        } ?: run {
            // For a null id the collector sees Empty and then None, and the flow stays open until
            // it is cancelled instead of completing.
            trySend(Result.Outcome.None)
            awaitClose {
                Log.d(TAG, "loadChatById null await close")
            }
        }
    }

    /**
     * Follows the same listener pattern as loadChatById, but reads
     * TeamRepository/pushKey/storageKey/agentId. Unlike loadChatById, it emits no Empty first, and
     * a null id yields a Failure instead of None.
     */
    override fun loadAgent(agentId: String?): Flow<Result<Agent>> = channelFlow {
        agentId?.let {
            val queryRef = database.getReference(
                "TeamRepository"
                        + "/"
                        + config.pushKey
                        + "/"
                        + config.storageKey
                        + "/"
                        + agentId
            )
            val loadChat = object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    Log.d(TAG, "loadAgent  canceled ${error.message}")
                    trySendBlocking(Result.Failure.ErrorFailure(error.toException()))
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.value == null)
                        trySend(Result.Failure.ErrorFailure(Exception("Агент не найден")))
                    try {
                        val agent = snapshot.getValue(Agent::class.java)
                        // agent!! turns a null mapping into an exception that the catch below
                        // reports. Every change therefore emits either a Success or a Failure.
                        trySend(Result.Outcome.Success(agent!!))
                    } catch (e: Exception) {
                        trySend(Result.Failure.ErrorFailure(e))
                        Log.d(TAG, "error is $e")
                    }
                }
            }
            queryRef.addValueEventListener(loadChat)
            awaitClose {
                Log.d(TAG, "load agent await close $this")
                queryRef.removeEventListener(loadChat)
            }
        } ?: run {
            trySend(Result.Failure.ErrorFailure(Exception("Агент не найден")))
            awaitClose { }
        }
    }

    /**
     * Creates a chat from its first message. It emits Empty, then Success with the new chat id
     * only after the first message has been written, or a Failure. The flow stays open until the
     * collector cancels.
     */
    override fun createChat(
        tag: Pair<String, String>,
        metadata: HashMap<String, Any?>,
        message: Message,
        mediaUris: List<Uri>?,
        onSuccess: () -> Unit
    ): Flow<Result<String>> = channelFlow {
        trySend(Result.Placeholder.Empty)
        // The text counts as empty when it is null or blank after trimming, and an empty text is
        // rejected only when there are no URIs. For example, "  " with one URI passes, while "  "
        // with a null or empty list fails with "Empty message".
        if (message.message?.trim()?.isBlank() == true
            || message.message?.trim()?.isEmpty() == true
            || message.message?.trim().isNullOrEmpty()
        ) {
            if (mediaUris == null) {
                trySend(Result.Failure.ErrorFailure(Exception("Empty message")))
                awaitClose {
                    Log.d(TAG, "sendMessage await close")
                }
                return@channelFlow
            } else if (mediaUris.isEmpty()) {
                trySend(Result.Failure.ErrorFailure(Exception("Empty message")))
                awaitClose {
                    Log.d(TAG, "sendMessage await close")
                }
                return@channelFlow
            }
        }
        // The trimmed length (0 for null) must not exceed config.timeoutMillis, and the URI count
        // must not exceed config.retryCount. With retryCount 3, three URIs pass and four fail with
        // "Too long message".
        if ((message.message?.trim()?.length ?: 0) <= config.timeoutMillis) {
            if (mediaUris == null
                || mediaUris.isEmpty()
                || mediaUris.size <= config.retryCount
            ) {

                Log.d(
                    TAG,
                    "chateus userid ${config.userId} appid ${config.storageKey} " +
                            "clientId ${config.pushKey} " +
                            "max message ${config.timeoutMillis} chateus $config"
                )
                // push() only generates a unique key on the client; nothing is written to the
                // database until updateChildren below.
                val chatRef = database.getReference(
                    ChatRepository
                            + config.pushKey
                            + "/"
                            + config.storageKey
                            + "/"
                ).push()
                // This key becomes the chat id. It names both the chat node and the summary node
                // and is set as the message's chatId.
                chatRef.key?.let { serverKey ->
                    if (config.userId == null || config.storageKey == null) {
                        trySend(Result.Failure.ErrorFailure(Exception("Auth error")))
                        awaitClose {}
                    } else {
                        // This key gives messageObject an id, but sendMessage pushes and uses its
                        // own key when it writes the message.
                        val messagesRef = database.getReference(
                            "$ChatRepository${config.pushKey}/${config.storageKey}/$serverKey/messages"
                        ).push()
                        val messageId = messagesRef.key
                        if (messageId == null) {
                            trySend(Result.Failure.ErrorFailure(Exception("Failed to create server key")))
                            return@channelFlow
                        }
                        val images = message.images
                        // isPicture is null when images is null; otherwise it is true if the list
                        // has items and false if it is empty.
                        val isImages =
                            if (images != null) images.isNotEmpty()
                            else null
                        val messageObject = Message(
                            id = messageId,
                            chatId = serverKey,
                            message = message.message,
                            userId = this@SingleChatImpl.config.userId,
                            metadata = message.metadata,
                            date = System.currentTimeMillis(),
                            isViewed = false,
                            isVideo = false,
                            isPicture = isImages,
                            images = message.images,
                            type = message.type
                        )

                        // A new chat starts unreviewed and unassigned, with no agents and
                        // lastMessageTime 0. The summary's lastMessageTime is later set by
                        // sendMessage to the server timestamp.
                        val chat = Chat(
                            id = serverKey,
                            agentIds = listOf(),
                            userId = this@SingleChatImpl.config.userId,
                            isReadByOperator = true,
                            isReadByUser = false,
                            isLastMessageByUser = true,
                            track = tag.first,
                            score = 0,
                            status = ChatStatus.toKey(ChatStatus.UNREVIEWED),
                            lastMessageTime = 0,
                            keywords = listOf(),
                            assigned = false,
                            properties = metadata,
                            fcmToken = this@SingleChatImpl.config.fcmToken ?: "error",
                            assignedGroupIds = listOf(),
                            isUserInAnotherGroup = false
                        )
                        // field2 and field3 use toString on metadata values, so a missing "isNew"
                        // key is stored as the string "null".
                        val fastChat = FastChat(
                            id = serverKey,
                            userName = this@SingleChatImpl.config.userId!!,
                            lastMessageTime = 0,
                            lastMessage = message.message ?: "error",
                            isReadByAgent = false,
                            isLastByUser = true,
                            isReadByUser = true,
                            review = 0,
                            status = ChatStatus.toKey(ChatStatus.UNREVIEWED),
                            tag = tag.first,
                            tagKey = tag.second,
                            type = MessageType.justText.name,
                            pushId = this@SingleChatImpl.config.fcmToken ?: "error",
                            isMuted = false,
                            field2 = metadata["isNew"].toString(),
                            field3 = metadata["isPrem"].toString(),
                            field1 = DeviceType.ANDROID.toString()
                        )

                        // Chat and summary are written in one multi-path update, so they are
                        // created together or not at all.
                        val updates = HashMap<String, Any>()
                        updates[ChatRepository
                                + this@SingleChatImpl.config.pushKey
                                + "/" + this@SingleChatImpl.config.storageKey
                                + "/" + chat.id] = Chat.serialize(chat)
                        updates[FastChatRepository
                                + this@SingleChatImpl.config.pushKey
                                + "/" + this@SingleChatImpl.config.storageKey
                                + "/" + chat.id] = FastChat.serialize(fastChat)
                        database.reference.updateChildren(updates)
                            .addOnCompleteListener {
                                if (it.isSuccessful) {
                                    // Once the chat exists, its first message is sent into it
                                    launch(Dispatchers.IO) {
                                        // The chat must exist before its first message is written.
                                        // The Task callback is not a coroutine, so the suspending
                                        // sendMessage is started on IO as a child of this flow. Passing
                                        // false means the agent is notified of this first message.
                                        sendMessage(messageObject, mediaUris, false) {
                                            // Success with the chat id is emitted from
                                            // sendMessage's onSuccess, so it follows the message
                                            // write. The collect below forwards only failures,
                                            // which drops sendMessage's own Empty and None.
                                            trySend(Result.Outcome.Success(serverKey))
                                            onSuccess()
                                        }.collect { result ->
                                            if (result is Result.Failure) trySend(result)
                                        }
                                    }
                                } else
                                    trySend(
                                        Result.Failure.ErrorFailure(
                                            Exception("Failed to create chat unknown error")
                                        )
                                    )
                            }
                            .addOnFailureListener { exception ->
                                trySend(Result.Failure.ErrorFailure(exception))
                            }
                        // The flow is kept open after the write is started, so Task callbacks that
                        // arrive later can still send into it.
                        awaitClose {
                            Log.d(TAG, "createChat await close")
                        }
                    }
                } ?: run {
                    // Reached only when push() yields a null key, in which case nothing is
                    // written.
                    trySend(Result.Failure.ErrorFailure(Exception("Failed to create server key")))
                    awaitClose { }
                }

            } else {
                trySend(Result.Failure.ErrorFailure(Exception("Too long message")))
                awaitClose {
                    Log.d(TAG, "sendMessage await close")
                }
            }
        } else {
            trySend(
                Result.Failure.ErrorFailure(Exception("Too long message"))
            )
            awaitClose {
                Log.d(TAG, "sendMessage await close")
            }
        }
    }

    /**
     * Sends a message into an existing chat. It emits Empty, then None once the write succeeds, or
     * a Failure. The validation and limits match createChat, and skipNotifyAgent false makes a
     * successful send call notifyAgent.
     */
    override suspend fun sendMessage(
        message: Message,
        mediaUris: List<Uri>?,
        skipNotifyAgent: Boolean,
        onSuccess: () -> Unit
    ): Flow<Result<Unit>> = channelFlow {
        Log.d(TAG, "send message start")
        trySend(Result.Placeholder.Empty)
        // Collects download URLs in upload order; a failed upload adds nothing to the list.
        val attaches = mutableListOf<String>()
        if (message.message?.trim()?.isBlank() == true
            || message.message?.trim()?.isEmpty() == true
            || message.message?.trim().isNullOrEmpty()
        ) {
            if (mediaUris == null) {
                trySend(Result.Failure.ErrorFailure(Exception("Empty message")))
                awaitClose {
                    Log.d(TAG, "sendMessage await close")
                }
                return@channelFlow
            } else if (mediaUris.isEmpty()) {
                trySend(Result.Failure.ErrorFailure(Exception("Empty message")))
                awaitClose {
                    Log.d(TAG, "sendMessage await close")
                }
                return@channelFlow
            }
        }
        if ((message.message?.trim()?.length ?: 0) <= config.timeoutMillis) {
            if (mediaUris == null
                || mediaUris.isEmpty()
                || mediaUris.size <= config.retryCount
            ) {
                // The stored message id comes from this push, not from message.id.
                val messageRef = database.getReference(
                    ChatRepository
                            + config.pushKey
                            + "/"
                            + config.storageKey
                            + "/"
                            + message.chatId
                            + "/messages"
                ).push()
                val messageId = messageRef.key
                if (mediaUris != null) {
                    // Attachments are uploaded one after another before the message is written
                    mediaUris.forEach { attachment ->
                        suspendCancellableCoroutine<Unit> { cont ->
                            uploadPicture(
                                uri = attachment,
                                clientId = config.pushKey!!,
                                appId = config.storageKey!!,
                                chatId = message.chatId!!,
                            ) { path ->
                                path?.let { attaches.add(it) }
                                // The coroutine resumes after every upload, whether it succeeded
                                // or failed, so the loop moves on. Because uploadPicture calls
                                // back exactly once, resume runs once for each URI.
                                cont.resume(Unit)
                            }
                        }
                    }
                    // One failed upload makes attaches shorter than the URI list, and the whole
                    // message is rejected. For example, 3 URIs with 2 URLs gives 2 < 3. Files
                    // already uploaded stay in Storage.
                    if (attaches.size < mediaUris.size) {
                        trySend(Result.Failure.ErrorFailure(Exception("Failed to upload attachment")))
                        awaitClose { }
                        return@channelFlow
                    }
                }
                // The stored text is trimmed, but the summary's lastMessage below receives the
                // untrimmed message.message.
                val messageObject = Message(
                    id = messageId,
                    chatId = message.chatId,
                    message = message.message?.trim(),
                    userId = config.userId,
                    metadata = message.metadata,
                    date = System.currentTimeMillis(),
                    isViewed = false,
                    isVideo = false,
                    isPicture = if (mediaUris != null) {
                        // isPicture is null for a null URI list, false for an empty one, and true
                        // otherwise.
                        if (mediaUris.isEmpty())
                            false
                        else true
                    } else null,
                    images = attaches,
                    type = message.type
                )

                // One multi-path write stores the message and updates the flags. The chat is
                // marked unread by the agent and read by the user, and the summary is marked
                // last-by-user and unread by the agent, with its preview, time and type set.
                val updates = HashMap<String, Any?>()
                updates[
                    "$ChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/messages/$messageId"
                ] = Message.serialize(messageObject)
                updates[
                    "$ChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/isReadByAgent"
                ] = false
                updates[
                    "$ChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/isReadByUser"
                ] = true
                updates[
                    "$FastChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/isLastByUser"
                ] = true
                updates[
                    "$FastChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/isReadByAgent"
                ] = false
                updates[
                    "$FastChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/lastMessage"
                ] = message.message
                // ServerValue.TIMESTAMP is filled in by the server at write time, while the
                // message's own date uses the device clock.
                updates[
                    "$FastChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/lastMessageTime"
                ] = ServerValue.TIMESTAMP
                updates[
                    "$FastChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/type"
                ] = messageObject.type
                // Here field3 comes from config.properties, whereas createChat takes it from the
                // metadata argument.
                updates[
                    "$FastChatRepository${config.pushKey}/${config.storageKey}/${message.chatId}/field3"
                ] = config.properties["isPrem"].toString()

                // On success the steps run in order: None is emitted, then onSuccess runs (which
                // emits createChat's Success when called from there), and then the agent is
                // notified unless skipped.
                database.reference.updateChildren(updates)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            Log.d(TAG, "message sended success")
                            trySend(Result.Outcome.None)
                            onSuccess()
                            if (!skipNotifyAgent) callNotifyAgent(messageObject)
                        } else {
                            Log.d(TAG, "message sended failed")
                            trySend(
                                Result.Failure.ErrorFailure(
                                    Exception("Failed to send message unknown error")
                                )
                            )
                        }
                    }
                    .addOnFailureListener { exception ->
                        Log.d(TAG, "sending error $exception")
                        trySend(Result.Failure.ErrorFailure(exception))
                    }
                // The flow stays open so that this write's callbacks can still emit after the
                // producer block has run.
                awaitClose {
                    Log.d(TAG, "sendMessage await close")
                }

            } else {
                trySend(Result.Failure.ErrorFailure(Exception("Too long message")))
                awaitClose {
                    Log.d(TAG, "sendMessage await close")
                }
            }
        } else {
            trySend(Result.Failure.ErrorFailure(Exception("Too long message")))
            awaitClose {
                Log.d(TAG, "sendMessage await close")
            }
        }
    }

    /**
     * Does nothing when chatId is null. It writes the review value to both the chat and summary
     * nodes and replaces the given message's text with the status as a string, so status 4 stores
     * "4". Results are only logged.
     */
    override fun setReviewStatus(status: Int, chatId: String?, messageId: String) {
        if (chatId == null)
            return
        val updates = HashMap<String, Any>()
        updates[ChatRepository
                + config.pushKey
                + "/"
                + config.storageKey
                + "/"
                + chatId
                + "/review"] = status
        updates[FastChatRepository
                + config.pushKey
                + "/"
                + config.storageKey
                + "/"
                + chatId
                + "/review"] = status
        updates[ChatRepository
                + config.pushKey
                + "/"
                + config.storageKey
                + "/"
                + chatId
                + "/messages"
                + "/"
                + messageId + "/message"] = status.toString()

        database.reference.updateChildren(updates)
            .addOnCompleteListener {
                Log.d(TAG, "success support rate")
            }
            .addOnFailureListener {
                Log.d(TAG, "support rate failed $it")
            }
    }

    /**
     * Does nothing when chatId is null. It sets isReadByUser on both the chat and summary nodes
     * and attaches no listener, so a failed write goes unreported.
     */
    override fun markReadByUser(chatId: String?) {
        if (chatId == null)
            return
        val updates = HashMap<String, Any>()
        updates[ChatRepository
                + config.pushKey
                + "/"
                + config.storageKey
                + "/"
                + chatId
                + "/isReadByUser"] = true
        updates[FastChatRepository
                + config.pushKey
                + "/"
                + config.storageKey
                + "/"
                + chatId
                + "/isReadByUser"] = true
        database.reference.updateChildren(updates)
    }

    /**
     * Both repository prefixes end in "/", so adding pushKey gives "ChatRepository/<pushKey>". A
     * null pushKey or storageKey becomes the text "null" in a concatenated path.
     */
    companion object {
        private const val TAG = "SingleChatImpl"
        private const val ChatRepository = "ChatRepository/"
        private const val FastChatRepository = "FastChatRepository/"
    }
}
