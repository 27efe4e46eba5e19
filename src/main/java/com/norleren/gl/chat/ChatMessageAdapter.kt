package com.norleren.gl.chat

import android.content.Context
import app.core.FirebaseEnvironment
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.norleren.gl.Containers.ChatMessage
import com.norleren.gl.KGL
import com.stfalcon.chatkit.commons.ImageLoader
import com.stfalcon.chatkit.messages.MessagesListAdapter

/**
 * The family chat (msg/<famKey>) or, when secondary, the eNLV chat (enlv/<famKey>), newest first.
 * While attached, the newest 10 messages and every later one are added at the bottom; older pages
 * come through addToEnd.
 */
class ChatMessageAdapter(famKey: String, ctx: Context, secondary: Boolean = false) :
    MessagesListAdapter<ChatMessage>((ctx.applicationContext as KGL).selfId, ctx as? ImageLoader) {

    private val query: Query = FirebaseEnvironment.databaseReference
        .child((if (secondary) "enlv/" else "msg/") + famKey).orderByKey().limitToLast(10)

    private val listener = object : ChildEventListener {
        override fun onChildAdded(snapshot: DataSnapshot, previousChildName: String?) {
            val message = snapshot.getValue(ChatMessage::class.java) ?: return
            addToStart(message.addFire(snapshot.key!!), true)
        }

        override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {}
        override fun onChildRemoved(snapshot: DataSnapshot) {}
        override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {}
        override fun onCancelled(error: DatabaseError) {}
    }

    fun attach() { query.addChildEventListener(listener) }

    fun detach() { query.removeEventListener(listener) }

    /** Position 0 is the newest message, itemCount - 1 the oldest loaded. */
    fun getMessageAt(i: Int): ChatMessage? = items.getOrNull(i)

    /** The sender of the shown message with this image url. */
    fun senderOf(url: String): String? = items.firstOrNull { it.imageUrl == url }?.id
}
