package com.garralix.support.entity

import androidx.annotation.Keep
import com.google.firebase.database.ServerValue
import kotlin.random.Random

@Keep
data class Message(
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

    /**
     * An empty "content" entry is treated the same as a missing one and returns null.
     */
    val content: String?
        get() = metadata?.get("content")?.takeIf { it.isNotEmpty() }

    val replayedTo: String?
        get() = metadata?.get("replayedTo")

    companion object {
        private val messages = listOf(
            "Привет",
            "Перезапустите приложение, Перезапустите приложение, Перезапустите приложение, Перезапустите приложение,  Перезапустите приложение, Перезапустите приложение,  Перезапустите приложение, Перезапустите приложение,  Перезапустите приложение, Перезапустите приложение, ",
            "Меня зовут агент поддержки",
            "У меня не работает камера",
            "У меня проблемы с подпиской",
            "Я ничего не понимаю"
        )

        // Hex string of `length` random bytes
        private fun randomHex(length: Int): String {
            // A negative byte still prints as two hex digits, so 25 bytes always give 50
            // characters.
            return Random.nextBytes(length).joinToString("") { "%02x".format(it) }
        }

        fun createRandom(): Message {
            // The last two unnamed arguments fill images and type by position.
            return Message(
                id = randomHex(25),
                chatId = randomHex(25),
                message = messages.random(),
                // Either a random user id or "1"
                userId = if (Random.nextBoolean()) randomHex(25) else "1",
                metadata = mapOf(),
                date = System.currentTimeMillis() + (10000..86400000).random(),
                isViewed = false, isVideo = false, isPicture = false,
                emptyList(), MessageType.justText.name
            )
        }

        fun getMessages(): List<String> = messages

        fun empty() = Message()

        fun serialize(message: Message) = message.toMap()
        // The date is replaced by the server timestamp placeholder, so the stored time is set when
        // the server writes it, not taken from the local date.
        fun Message.toMap(): Map<String, Any?> = mapOf(
            "id" to this.id,
            "chatId" to this.chatId,
            "message" to this.message,
            "userId" to this.userId,
            "metadata" to this.metadata,
            "date" to ServerValue.TIMESTAMP,
            "isViewed" to this.isViewed,
            "isVideo" to this.isVideo,
            "isPicture" to this.isPicture,
            "images" to this.images,
            "type" to this.type
        )
    }
}
