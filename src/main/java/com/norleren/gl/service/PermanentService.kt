/*
 * Runs as a foreground service showing the permanent notification, and asks to be restarted if it
 * is killed (START_STICKY). The running flag is set in onCreate and cleared in onDestroy, so
 * isRunning tells whether an instance currently exists.
 */
package com.norleren.gl.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.norleren.gl.backend.notifications.PermanentNotification

/**
 * The foreground service that keeps the app running for the walkie-talkie radio.
 */
class PermanentService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(3277849, PermanentNotification.getNotification(this))
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    companion object {
        @Volatile
        private var running = false

        fun isRunning(): Boolean = running
    }
}
