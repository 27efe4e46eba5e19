/*
 * Keeps at most one pending or running widget-update job in WorkManager under the unique name
 * "WidgetLocationWorker". ensureWorkScheduled queries that name and waits for the answer. It
 * enqueues a new one-time WidgetUpdateWorker, marked expedited, only when no job with that name is
 * running or enqueued.
 */
package app.geoloc.widget

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import logging.Logging

class WidgetUpdateService {
    companion object {
        fun ensureWorkScheduled(ctx: Context) {
            // check if worker is in queue and running
            // if not - schedule task
            val workManager = WorkManager.getInstance(ctx)

            // The get() call blocks the calling thread until WorkManager returns the list.
            val workInfos = workManager.getWorkInfosForUniqueWork("WidgetLocationWorker").get()
            val isRunning = workInfos.any {
                it.state == WorkInfo.State.RUNNING ||
                        it.state == WorkInfo.State.ENQUEUED
            }
            Logging.forTag("WidgetUpdateService").d("isRunning: %s", isRunning)

            val updateRequest = OneTimeWorkRequestBuilder<WidgetUpdateWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()

            // Succeeded, failed or cancelled work does not count as running, so a fresh request is
            // queued. KEEP then leaves any pending job with this name in place.
            if (!isRunning) {
                workManager.enqueueUniqueWork(
                    "WidgetLocationWorker",
                    ExistingWorkPolicy.KEEP,
                    updateRequest,
                )
            }
        }
    }
}
