package com.norleren.gl.service

import app.core.PushMessage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norleren.gl.backend.notifications.PushNotification

/**
 * Receives the family's pushes (data: id the sender, t the type, v the value, key the zone key):
 * PushMessage commands are carried out, everything else is shown as a notification.
 */
class PushService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val type = data["t"]?.toIntOrNull() ?: return
        val id = data["id"] ?: ""
        val value = data["v"] ?: ""
        if (type in COMMANDS) PushMessage(id, type, value).handle(this)
        else PushNotification(id, type, value, data["key"] ?: "").show(this)
    }

    companion object {
        private val COMMANDS = setOf(PushMessage.STATUS, PushMessage.WALKIE_TALKIE, 201, 202, 203)
    }
}
