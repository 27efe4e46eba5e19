/*
 * Represents one family chat message that is stored in the Firebase Realtime Database under
 * msg/<family key> and is also shown in the chat UI and sent as a push notification. Only id,
 * timestamp and message are persisted, because Firebase skips the @Exclude members; those are
 * derived from the three fields or set locally, and addFire fills fireKey and mine after a message
 * is read back. Sending writes the message first and hands off to the Pushable send only when the
 * write succeeds, with the payload built by asMap. Enter and exit events travel as prefixed
 * message text, and getText turns them into readable sentences using the companion templates.
 */
package com.norleren.gl.Containers

import chat.MessageItem
import chat.NotificationSource
import chat.UserEssentials
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.Exclude
import com.norleren.gl.KGL
import com.norleren.gl.backend.notifications.Pushable
import com.norleren.gl.backend.user.UserData
import app.core.FirebaseEnvironment
import java.util.Date
import org.json.JSONObject
import android.ext.Clock
import utils.escapeJson
import utils.getAppInstance

class ChatMessage : Pushable, MessageItem, NotificationSource {

    /**
     * Sender's user id; it is compared with selfId to set mine and also serves as the avatar key.
     */
    @JvmField var id: String = ""
    var timestamp: Long = Clock.now()
    var message: String = ""

    @get:Exclude override val value: String get() = message
    @Exclude override fun getId(): String = fireKey
    @Exclude override fun getText(): String {
        var txt = message
        if (txt.contains(ENTER_PREFIX)) {
            txt = enterTemplate.replace("%1\$s", tryGetName(id))
                .replace("%2\$s", txt.removeRange(0, ENTER_PREFIX.length))
        } else if (txt.contains(EXIT_PREFIX))
            txt = exitTemplate.replace("%1\$s", tryGetName(id))
                .replace("%2\$s", txt.removeRange(0, EXIT_PREFIX.length))

        return txt
    }
    @get:Exclude override val type: Int get() = 0
    @Exclude override fun getCreatedAt(): Date = Date(timestamp)
    @get:Exclude var downloadUrl: String? = null
    @get:Exclude var fireKey: String = ""
    /**
     * Both avatar and id come from the sender id, and the name is left null for the chat UI to
     * resolve.
     */
    @Exclude override fun getUser(): UserEssentials = object : UserEssentials {
        override fun getAvatar(): String? = this@ChatMessage.id
        override fun getName(): String? = null
        override fun getId(): String = this@ChatMessage.id
    }
    @get:Exclude override val zoneKey: String get() = message
    /**
     * Image messages start with IMAGE_PREFIX; the user's own ones are rewritten to MY_PREFIX, and
     * non-image messages return null.
     */
    @Exclude override fun getImageUrl(): String? =
        if (message.startsWith(IMAGE_PREFIX))
            if (mine) message.replace(IMAGE_PREFIX, MY_PREFIX)
            else message
        else null
    @get:Exclude var mine: Boolean = false

    constructor()
    /**
     * Builds an outgoing message from the current user, so mine is true and id is taken from
     * selfId.
     */
    constructor(msg: String) : this() {
        this.mine = true
        id = kgl!!.selfId
        timestamp = Clock.now()
        message = msg
    }

    /**
     * Call this on messages read from the database: it stores the push key and recomputes mine,
     * since neither is persisted.
     */
    fun addFire(key: String): ChatMessage {
        fireKey = key
        this.mine = id == kgl!!.selfId
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (other !is ChatMessage) return false

        return other.timestamp == timestamp &&
                other.id == id &&
                other.message == message
    }

    /**
     * Equal messages share id and timestamp, so they also share this hash; the timestamp is
     * reduced to seconds before being xored with the id hash.
     */
    override fun hashCode(): Int {
        return id.hashCode().xor((timestamp / 1000).toInt())
    }

    /**
     * With downloadUrl set, data.v carries the URL and the visible text is notifTag; otherwise
     * both carry the message text. collapse_id is unique per timestamp, and ttl is 86400 seconds,
     * one day.
     */
    override fun asMap(ids: List<String>): Map<String, Any> {
        return mapOf<String, Any>(
            "include_player_ids" to ids, "collapse_id" to "chat_$timestamp",
            "ttl" to 24*60*60, "android_group" to "chat",
            "data" to mapOf<String, Any?>(
                "id" to kgl!!.self.id,
                "v" to (downloadUrl ?: value),
                "t" to type
            ), "content_available" to true,
            "contents" to mapOf<String, String>(
                "en" to (if (downloadUrl != null) KGL.accessor.notifTag else value)
            )
        )
    }

    // Raw notification payload; image messages carry the picture instead of the text
    protected fun json(ids: String): JSONObject {
        // ids is inserted verbatim between the brackets, so the caller must pass ids that are
        // already quoted and comma-separated, such as "a","b"; the message text, user name and
        // status prefix are escaped so that quotes in them keep the JSON valid.
        val type = 0
        val time = timestamp
        return JSONObject("{\n" +
                "        \"include_player_ids\":[${ids}],\n" +
                "        \"collapse_id\":\"chat_$time\",\"ttl\":86400,\n" +
                "        \"ios_badgeType\":\"Increase\", \"ios_badgeCount\":1,\n" +
                "        \"content_available\":true,\n" +
                "        \"android_group\": \"chat\",\n        " +
                (downloadUrl?.let {
                    "\"big_picture\":\"${it}\",\n" +
                            "                \"small_icon\":\"notif\"," +
                            "\"large_icon\":\"${KGL.accessor.notifTag}\",\n" +
                            "                \"contents\":{\"en\":\"${
                                KGL.accessor.statusPrefix.escapeJson()
                            }\"}"
                } ?: run {
                    val notifName = value.escapeJson()
                    val userName = kgl!!.self.name.escapeJson()
                    "\"contents\":{\"en\":\"${notifName}\"},\"subtitle\":{\"en\":\"${userName}\"},\n" +
                            "                \"data\":{\"id\":\"${kgl!!.self.id}\",\"v\":\"${
                                value.escapeJson()
                            }\",\"t\":${type}},\n" +
                            "                \"ios_attachments\": { \"webp\": \"${KGL.accessor.notifTag}\" }"
                }) +
                "\n" + "    }")
    }

    /**
     * Needs the user's family key; without one, the callback gets false and nothing is written.
     */
    override fun send(location: String?, function: ((Boolean) -> Unit)?) {
        try {
            kgl?.familyKey
        } catch (e: Throwable) {
            // failures here are ignored; the key is read from the user below
        }
        val app = kgl
        val famKey = app?.self?.famKey
        if (famKey == null) {
            function?.invoke(false)
            return
        }

        // push() creates a new unique child under the family's msg node, and the notification goes
        // out only after that write reports no error.
        FirebaseEnvironment
            .databaseReference.child("msg/${famKey}").push()
            .setValue(this) { error, _ ->
                if (error == null) {
                    super.send(null, null)
                    function?.invoke(true)
                } else
                    function?.invoke(false)
            }
    }

    companion object {

        /**
         * %1$s receives the sender name from tryGetName and %2$s the text after the prefix; both
         * templates are var, so they can be replaced at runtime.
         */
        var enterTemplate = "%1\$s arrived at %2\$s"
        var exitTemplate = "%1\$s left the %2\$s"

        const val ENTER_PREFIX = "entered://"
        const val EXIT_PREFIX = "outof://"
        const val IMAGE_PREFIX = "firebasestorage://"
        const val MY_PREFIX = "localstorage://"

        /**
         * The signed-in Firebase user resolves through UserData, and anyone else through the
         * family's members, falling back to "NoName".
         */
        private fun tryGetName(id: String): String {
            return if (id == FirebaseAuth.getInstance().currentUser?.uid)
                UserData.getUserName2()
            else (
               getAppInstance()?.family?.get(id)?.name ?: "NoName" )
        }
    }
}
