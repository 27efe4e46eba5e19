/*
 * Holds the summary of one support chat and converts it to and from a string-keyed map whose keys
 * match the property names. fromMap reads each entry by cast and toMap writes every property back,
 * but the two are not exact inverses: review and null extra fields change on a round trip.
 */
package com.garralix.support.entity

import androidx.annotation.Keep

/**
 * Object for show fast chat content
 */

@Keep
data class FastChat(
    val id: String,
    val userName: String,
    val lastMessageTime: Long,
    val lastMessage: String,
    val isReadByAgent: Boolean,
    val isReadByUser: Boolean,
    val isLastByUser: Boolean,
    val review: Int,
    val status: String,
    val tag: String,
    val tagKey: String,
    val type: String,
    val pushId: String,
    val isMuted: Boolean,
    val field1: String?,
    val field2: String?,
    val field3: String?,
) {
    companion object {

        private val tags = listOf(
            "Камера",
            "Оплата",
            "Баг",
            "Крэш",
            "Другое",
            "Премиум",
        )

        private val messages = listOf(
            "Привет",
            "Перезапустите приложение",
            "Меня зовут агент поддержки",
            "У меня не работает камера",
            "У меня проблемы с подпиской",
            "Я ничего не понимаю",
        )

        /**
         * Builds a chat by casting each map entry, so a missing key or a wrong value type throws;
         * an Int stored under lastMessageTime, for example, fails the Long cast. Only tagKey and
         * field1 to field3 may be absent or null: tagKey then becomes "error" and the fields stay
         * null.
         */
        fun fromMap(map: MutableMap<String, Any>): FastChat {
            return FastChat(
                id = map["id"] as String,
                userName = map["userName"] as String,
                lastMessageTime = map["lastMessageTime"] as Long,
                lastMessage = map["lastMessage"] as String,
                isReadByAgent = map["isReadByAgent"] as Boolean,
                isReadByUser = map["isReadByUser"] as Boolean,
                isLastByUser = map["isLastByUser"] as Boolean,
                status = map["status"] as String,
                tag = map["tag"] as String,
                tagKey = (map["tagKey"] as String?) ?: "error",
                type = map["type"] as String,
                pushId = map["pushId"] as String,
                isMuted = map["isMuted"] as Boolean,
                field1 = map["field1"] as String?,
                field2 = map["field2"] as String?,
                field3 = map["field3"] as String?,
                review = 0,
            )
        }

        /**
         * Plain function form of the same conversion, callable without the extension in scope.
         */
        fun serialize(chat: FastChat) = chat.toMap()

        /**
         * Writes all properties, replacing a null field1, field2 or field3 with an empty string
         * because the map's values are non-null Any. A round trip is lossy: review 5 is written
         * here but fromMap resets it to 0, and a null field1 comes back as an empty string.
         */
        fun FastChat.toMap(): MutableMap<String, Any> {
            return mutableMapOf(
                "id" to this.id,
                "userName" to this.userName,
                "lastMessageTime" to this.lastMessageTime,
                "lastMessage" to this.lastMessage,
                "isReadByAgent" to this.isReadByAgent,
                "isReadByUser" to this.isReadByUser,
                "isLastByUser" to this.isLastByUser,
                "review" to this.review,
                "status" to this.status,
                "tag" to this.tag,
                "tagKey" to this.tagKey,
                "type" to this.type,
                "pushId" to this.pushId,
                "isMuted" to this.isMuted,
                "field1" to (this.field1 ?: ""),
                "field2" to (this.field2 ?: ""),
                "field3" to (this.field3 ?: ""),
            )
        }
    }
}
