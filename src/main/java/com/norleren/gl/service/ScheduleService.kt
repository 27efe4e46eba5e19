package com.norleren.gl.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.norleren.gl.backend.notifications.PushNotification

/**
 * Sends a push that was deferred until the network came back: type "t", value "v", to "to".
 */
class ScheduleService(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        PushNotification(inputData.getInt("t", 0), inputData.getString("v") ?: "").send(inputData.getString("to"))
        return Result.success()
    }
}
