/*
 * Holds one support chat with every field nullable and defaulted, so it can be built empty or only
 * partly filled. The secondary constructor takes createChat's argument names and routes each one
 * to its field. It leaves messages, unviewed, isAgentTyping, agentsTokens and isMuted null.
 * serialize turns a Chat into a plain map: messages become a map from each message's id to
 * Message.toMap(), string lists become index-keyed maps, and null fields are dropped.
 */
package com.garralix.support.entity

import androidx.annotation.Keep
import com.garralix.support.entity.Message.Companion.toMap

/**
 * A support chat as the app shows it (read through FireChat) and as createChat writes it.
 */
@Keep
data class Chat(
    val id: String? = null,
    val messages: List<Message>? = null,
    val userId: String? = null,
    val unviewed: Boolean? = null,
    val isReadByAgent: Boolean? = null,
    val isReadByUser: Boolean? = null,
    val tag: String? = null,
    val review: Int? = null,
    val status: String? = null,
    val lastMessageTime: Long? = null,
    val agentIds: List<String>? = null,
    val isAgentTyping: Boolean? = null,
    val metaData: Map<String, Any?>? = null,
    val fcm: String? = null,
    val agentsTokens: List<String>? = null,
    val isMuted: Boolean? = null,
    val isLastMessageByUser: Boolean? = null,
    val keywords: List<String>? = null,
    val assigned: Boolean? = null,
    val assignedGroupIds: List<String>? = null,
    val isUserInAnotherGroup: Boolean? = null
) {
    /** The shape createChat builds: the agent's read flag, the tag as track, the rating as score. */
    constructor(
        id: String?,
        agentIds: List<String>?,
        userId: String?,
        isReadByOperator: Boolean?,
        isReadByUser: Boolean?,
        isLastMessageByUser: Boolean?,
        track: String?,
        score: Int?,
        status: String?,
        lastMessageTime: Long?,
        keywords: List<String>?,
        assigned: Boolean?,
        properties: Map<String, Any?>?,
        fcmToken: String?,
        assignedGroupIds: List<String>?,
        isUserInAnotherGroup: Boolean?
    ) : this(
        id = id, agentIds = agentIds, userId = userId, isReadByAgent = isReadByOperator,
        isReadByUser = isReadByUser, isLastMessageByUser = isLastMessageByUser, tag = track,
        review = score, status = status, lastMessageTime = lastMessageTime, keywords = keywords,
        assigned = assigned, metaData = properties, fcm = fcmToken, assignedGroupIds = assignedGroupIds,
        isUserInAnotherGroup = isUserInAnotherGroup
    )

    /**
     * serialize first builds a map with a nullable value for each field. filterValues then removes
     * the null entries, so the !! in mapValues only meets non-null values and the result can be
     * typed Map<String, Any>. Example: a chat with only id "c1" and agentIds ["a", "b"] gives
     * {"id": "c1", "agentIds": {"0": "a", "1": "b"}}.
     */
    companion object {
        /** The record FireChat reads back; lists become maps keyed by index, nulls are left out. */
        fun serialize(chat: Chat): Map<String, Any> = mapOf(
            "id" to chat.id,
            "messages" to chat.messages?.associate { (it.id ?: "") to it.toMap() },
            "userId" to chat.userId,
            "unviewed" to chat.unviewed,
            "isReadByAgent" to chat.isReadByAgent,
            "isReadByUser" to chat.isReadByUser,
            "tag" to chat.tag,
            "review" to chat.review,
            "status" to chat.status,
            "lastMessageTime" to chat.lastMessageTime,
            "agentIds" to chat.agentIds?.indexed(),
            "isAgentTyping" to chat.isAgentTyping,
            "metaData" to chat.metaData,
            "fcm" to chat.fcm,
            "agentsTokens" to chat.agentsTokens?.indexed(),
            "isMuted" to chat.isMuted,
            "isLastMessageByUser" to chat.isLastMessageByUser,
            "keywords" to chat.keywords?.indexed(),
            "assigned" to chat.assigned,
            "assignedGroupIds" to chat.assignedGroupIds?.indexed(),
            "isUserInAnotherGroup" to chat.isUserInAnotherGroup
        ).filterValues { it != null }.mapValues { it.value!! }

        // Keys each element by its position as a decimal string, in list order: ["x", "y", "z"]
        // becomes {"0": "x", "1": "y", "2": "z"}. An empty list gives an empty map, and serialize
        // keeps it because only null values are filtered out.
        private fun List<String>.indexed(): Map<String, String> =
            withIndex().associate { it.index.toString() to it.value }
    }
}
