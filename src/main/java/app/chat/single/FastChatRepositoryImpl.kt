/*
 * Turns a realtime-database value listener into a callbackFlow. Each snapshot of the chat
 * summaries is parsed, narrowed to the signed-in user and the optional status, and emitted as one
 * whole list. Cancelling the collector removes the listener.
 */
package app.chat.single

import android.util.Log
import app.chat.ChatConfig
import app.chat.repository.FastChatRepository
import com.garralix.support.entity.FastChat
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Lists the summary records under FastChatRepository/<pushKey>/<storageKey> that belong to the
 * current user (createChat stores the user's id as userName), again on every change.
 */
class FastChatRepositoryImpl : FastChatRepository {

    override fun loadFastChats(status: String?, limit: Int?, endAt: String?): Flow<List<FastChat>> = callbackFlow {
        val config = ChatConfig.getInstance()
        // Uses the database of the FirebaseApp named "chat" that ChatConfig.init creates; before
        // init, getInstance("chat") throws, and pushKey and storageKey would still be null.
        var query: Query = FirebaseDatabase.getInstance(FirebaseApp.getInstance("chat"))
            .getReference("FastChatRepository/${config.pushKey}/${config.storageKey}")
        if (endAt != null) query = query.orderByKey().endAt(endAt)
        if (limit != null) query = query.limitToLast(limit)
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // A child that is not a map, or that fromMap rejects, is logged and dropped, so
                // one bad record does not empty the list.
                val chats = snapshot.children.mapNotNull { child ->
                    try {
                        @Suppress("UNCHECKED_CAST")
                        FastChat.fromMap(child.value as MutableMap<String, Any>)
                    } catch (e: Exception) {
                        Log.d(TAG, "skipped fast chat ${child.key}: $e")
                        null
                    }
                }
                // The user and status filter runs on the client after limitToLast. With a limit of
                // 10 and 4 of those records belonging to other users, only 6 chats arrive.
                trySend(chats.filter { it.userName == config.userId && (status == null || it.status == status) })
            }

            // Cancellation is only logged; the flow stays open, and collectors get no further
            // lists.
            override fun onCancelled(error: DatabaseError) {
                Log.d(TAG, "fast chats cancelled ${error.message}")
            }
        }
        query.addValueEventListener(listener)
        // awaitClose keeps the producer suspended until the collector cancels, then detaches the
        // listener from the same query.
        awaitClose { query.removeEventListener(listener) }
    }

    companion object {
        private const val TAG = "FastChatRepositoryImpl"
    }
}
