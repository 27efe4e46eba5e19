package com.norleren.gl.service

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.RemoteInput
import com.norleren.gl.Containers.ChatMessage
import com.norleren.gl.backend.notifications.Pushable

/**
 * Sends the reply typed into a chat notification as a chat message, then clears the notification.
 * The reply is read under the chat notification's id, the key the notification gave it.
 */
class DirectAnswerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val reply = intent?.let { RemoteInput.getResultsFromIntent(it) }
            ?.getCharSequence(CHAT_NOTIFICATION_ID.toString())?.toString()
        if (!reply.isNullOrBlank()) {
            Pushable.send(ChatMessage(reply))
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(CHAT_NOTIFICATION_ID)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        private const val CHAT_NOTIFICATION_ID = 15030894
    }
}
