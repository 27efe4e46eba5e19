package com.norleren.gl.walkietalkie

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.norleren.gl.backend.notifications.PermanentNotification

/** Keeps the app in the foreground while a walkie-talkie connection is open. */
class WTService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(3277849, PermanentNotification.getNotification(this))
        return START_NOT_STICKY
    }
}
