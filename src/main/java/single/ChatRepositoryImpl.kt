/*
 * Turns a Realtime Database value listener into a flow: each collection first sends an empty
 * placeholder, then attaches the listener, and detaches it when the collector stops.
 */
package single

import app.chat.ChatConfig
import app.chat.Result
import com.garralix.support.entity.MultiTag
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import service.ChatRepository

/**
 * Reads the tags of the app from TagRepository/<pushKey>/<storageKey> in the "chat" database,
 * ordered by priority, and emits them again on every change.
 */
class ChatRepositoryImpl : ChatRepository {

    override fun observeChats(): Flow<Result<List<MultiTag>>> = callbackFlow {
        val config = ChatConfig.getInstance()
        trySend(Result.Placeholder.Empty)
        val ref = FirebaseDatabase.getInstance(FirebaseApp.getInstance("chat"))
            .getReference("TagRepository/${config.pushKey}/${config.storageKey}")
        val listener = object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // Children that cannot be read as a MultiTag are dropped.
                val tags = snapshot.children.mapNotNull { it.getValue(MultiTag::class.java) }
                // Tags without a priority go last: priorities 2, null and 1 come out as 1, 2,
                // null.
                trySend(Result.Outcome.Success(tags.sortedBy { it.priority ?: Int.MAX_VALUE }))
            }

            override fun onCancelled(error: DatabaseError) {
                // A cancelled read sends a failure but leaves the flow open until the collector
                // stops.
                trySend(Result.Failure.ErrorFailure(error.toException()))
            }
        }
        ref.addValueEventListener(listener)
        awaitClose { ref.removeEventListener(listener) }
    }
}
