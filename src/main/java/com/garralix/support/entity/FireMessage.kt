/*
 * Holds one chat message in its Firebase form; FireChat.toChat converts each stored message
 * through toMessage.
 */
package com.garralix.support.entity

import androidx.annotation.Keep

@Keep
data class FireMessage(
    val id: String? = null,
    val chatId: String? = null,
    val message: String? = null,
    var userId: String? = null,
    val metadata: Map<String, String>? = null,
    val date: Long? = null,
    val isViewed: Boolean? = null,
    val isVideo: Boolean? = null,
    val isPicture: Boolean? = null,
    val images: List<String>? = null,
    val type: String? = null
) {
    companion object {
        /**
         * Copies every field unchanged, nulls included.
         */
        fun toMessage(message: FireMessage) =
            Message(
                id = message.id,
                chatId = message.chatId,
                message = message.message,
                userId = message.userId,
                metadata = message.metadata,
                date = message.date,
                isViewed = message.isViewed,
                isVideo = message.isVideo,
                isPicture = message.isPicture,
                images = message.images,
                type = message.type
            )
    }
}
