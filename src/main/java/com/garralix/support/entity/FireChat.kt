/*
 * Holds a support chat as stored in Firebase Realtime Database and maps it to the app's Chat
 * model. Every property defaults to null, which gives Firebase the no-argument constructor it
 * needs to deserialize the chat.
 */
package com.garralix.support.entity

import androidx.annotation.Keep
import com.google.firebase.database.IgnoreExtraProperties
import kotlin.jvm.JvmField

@IgnoreExtraProperties
@Keep
data class FireChat(
    val id: String? = null,
    val messages: HashMap<String, FireMessage>? = null,
    val userId: String? = null,
    @JvmField val unviewed: Boolean? = null,
    @JvmField val isReadByAgent: Boolean? = null,
    @JvmField val isReadByUser: Boolean? = null,
    val tag: String? = null,
    val review: Int? = null,
    val status: String? = null,
    val lastMessageTime: Long? = null,
    val agentIds: HashMap<String, String>? = null,
    @JvmField val isAgentTyping: Boolean? = null,
    val metaData: HashMap<String, Any>? = null,
    val fcm: String? = null,
    val agentsTokens: HashMap<String, String>? = null,
    @JvmField val isMuted: Boolean? = null
) {
    /**
     * Map keys are dropped and the values come out in HashMap order, so agentIds {a: x, b: y} may
     * become [y, x], and messages are not sorted by date.
     */
    companion object {
        // The review is always reset to 0 in the mapped chat.
        fun toChat(chat: FireChat): Chat =
            Chat(
                id = chat.id,
                messages = chat.messages?.values?.map { FireMessage.toMessage(it) },
                userId = chat.userId,
                unviewed = chat.unviewed,
                isReadByAgent = chat.isReadByAgent,
                isReadByUser = chat.isReadByUser,
                tag = chat.tag,
                review = 0,
                status = chat.status,
                lastMessageTime = chat.lastMessageTime,
                agentIds = chat.agentIds?.values?.toList(),
                isAgentTyping = chat.isAgentTyping,
                metaData = chat.metaData,
                fcm = chat.fcm,
                agentsTokens = chat.agentsTokens?.values?.toList(),
                isMuted = chat.isMuted
            )
    }
}
