/*
 * Background job that refreshes every configured widget while running as a foreground location
 * task with its own notification. doWork fails at once without location permission. Otherwise it
 * makes sure the GPS notification channel exists, promotes itself to the foreground, reads all
 * saved widget ids, waits one second and calls WidgetProvider.updateWidget for each id.
 * getForegroundInfo returns the same notification, which WorkManager can use when it runs the job
 * as expedited work. Progress is logged to Logcat and Crashlytics through logMessage.
 */
package app.geoloc.widget

import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import app.geoloc.R
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norleren.gl.backend.notifications.NotificationChannelType
import com.norleren.gl.backend.notifications.PermanentNotification
import com.norleren.gl.view.activity.MainActivity
import kotlinx.coroutines.delay
import app.tracking.PendingIntentFlags
import app.geoloc.ui.getAppInstance
import app.geoloc.ui.hasLocationPermissions
import java.util.Random

class WidgetUpdateWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {
    /**
     * Created once per worker; logMessage adds each step to it as a log line.
     */
    private val crashlytics = FirebaseCrashlytics.getInstance()

    private fun buildForegroundInfo(): ForegroundInfo {
        // The channel id is the GPS enum name, which is the channel doWork creates on Android O
        // and later if it does not exist yet.
        val notification = NotificationCompat.Builder(
            applicationContext,
            NotificationChannelType.GPS.name,
        )
            .setSound(null)
            .setSmallIcon(R.drawable.ic_main_icon_notification)
            .setLargeIcon(PermanentNotification.getLargeIcon(applicationContext))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(applicationContext.getString(R.string.app_name))
            .setContentText("Updating widget")
            .setContentIntent(
                PendingIntent.getActivity(
                    applicationContext,
                    Random().nextInt(),
                    Intent(applicationContext, MainActivity::class.java),
                    PendingIntentFlags.Flags.get() or PendingIntent.FLAG_UPDATE_CURRENT,
                )
            )
            .setOngoing(true)
            .setColor(
                ContextCompat.getColor(
                    applicationContext,
                    com.norleren.gl.R.color.colorPrimary,
                )
            )
            .build()

        // On Android 14 and later, the foreground service type, location, must be passed; earlier
        // versions take the two-argument form. Both branches use the same notification id, so each
        // rebuild replaces the same notification.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundInfo(
                627235,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION,
            )
        } else {
            ForegroundInfo(627235, notification)
        }
    }

    private fun logMessage(msg: String) {
        Log.d("WatchService", msg)
        crashlytics.log(msg)
    }


    override suspend fun doWork(): Result {
        // Returns before any notification or widget work is done.
        if (!applicationContext.hasLocationPermissions) {
            return Result.failure()
        }

        logMessage("Widget start")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                        as NotificationManager

            // Channels exist only from Android O, so on those versions the channel is created here
            // before the notification is used.
            if (manager.getNotificationChannel(NotificationChannelType.GPS.name) == null) {
                NotificationChannelType.GPS.createChannel(manager)
                Log.d("WatchService", "no channel no notif")
            }
        }

        logMessage("Widget set foreground")
        // The returned future is not awaited, so the loop below can start before the worker is
        // shown in the foreground.
        setForegroundAsync(buildForegroundInfo())
        val widgetIds = WidgetConfig.allWidgetIds()
        // With no saved widgets, the job succeeds without the one-second wait.
        if (widgetIds.isEmpty()) return Result.success()

        delay(1000L)

        val appWidgetManager =
            AppWidgetManager.getInstance(getAppInstance!!)

        // A plain instance is created here only to reach updateWidget; it is not registered with
        // the system.
        val provider = WidgetProvider()

        val app = getAppInstance ?: return Result.failure()

        // Ids without a stored config are skipped inside updateWidget, and the job still returns
        // success.
        for (id in widgetIds) {
            provider.updateWidget(
                app,
                appWidgetManager,
                id
            )
        }

        logMessage("Widget end work")
        return Result.success()
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return buildForegroundInfo()
    }
}
