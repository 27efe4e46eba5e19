package app.chat

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Settings of the support chat. init creates the FirebaseApp named "chat" that the chat's
 * database, storage and functions go through.
 *
 * pushKey and storageKey are the client and app keys under which the chats are stored;
 * timeoutMillis is the longest message text and retryCount the most attachments of one message.
 */
class ChatConfig private constructor() {
    var pushKey: String? = null
        private set
    var storageKey: String? = null
        private set
    var fcmToken: String? = null
        private set
    val timeoutMillis = 500
    val retryCount = 3
    val properties = HashMap<String, Any?>()

    /** The signed-in user of the app is the chat's user. */
    val userId: String?
        get() = FirebaseAuth.getInstance().currentUser?.uid

    fun init(context: Context) {
        if (FirebaseApp.getApps(context).none { it.name == APP_NAME }) {
            FirebaseApp.initializeApp(context, FirebaseOptions.fromResource(context), APP_NAME)
        }
        pushKey = CLIENT_KEY
        storageKey = context.packageName
        FirebaseMessaging.getInstance().token.addOnSuccessListener { fcmToken = it }
    }

    /** Device details sent with a new chat; a later call replaces the earlier ones. */
    fun setProperties(values: Map<String, Any?>) {
        properties.clear()
        properties.putAll(values)
    }

    companion object {
        private const val APP_NAME = "chat"
        private const val CLIENT_KEY = "geoloc"

        @get:JvmName("instance")
        val instance: ChatConfig by lazy { ChatConfig() }

        @JvmStatic
        fun getInstance(): ChatConfig = instance

        @JvmStatic
        fun get(): ChatConfig = instance
    }
}
