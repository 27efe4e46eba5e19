/*
 * Builds an ongoing notification on the "PERM" channel that opens SplashScreen when tapped, and
 * keeps it and its large icon in this singleton so later calls return the same objects.
 * getNotification gets its icon through getLargeIcon, so both caches fill on the first
 * getNotification call.
 */
package com.norleren.gl.backend.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import intents.PendingIntentFlags
import com.norleren.gl.view.activity.SplashScreen
import java.util.Random

object PermanentNotification {
    private var cachedNotification: Notification? = null
    private var cachedIcon: Bitmap? = null

    fun getLargeIcon(ctx: Context): Bitmap {
        val icon = cachedIcon
        if (icon != null) {
            return icon
        }
        // Decoded only when the cache is empty; the bitmap is stored before returning so the next
        // call takes the early return above.
        val bitmap = BitmapFactory.decodeResource(ctx.resources, 2131231191)
        cachedIcon = bitmap
        return bitmap!!
    }

    fun getNotification(ctx: Context): Notification {
        val notification = cachedNotification
        if (notification != null) {
            return notification
        }
        val bitmap = getLargeIcon(ctx)
        // Ongoing with auto-cancel off, so tapping does not dismiss it; the random request code is
        // drawn once, because the built notification is then cached.
        val built =
            NotificationCompat.Builder(ctx, "PERM")
                .setSound(null)
                .setSmallIcon(2131231221)
                .setLargeIcon(bitmap)
                .setPriority(1)
                .setContentTitle(ctx.getString(2132017217))
                .setContentText(ctx.getString(2132017728))
                .setContentIntent(
                    PendingIntent.getActivity(
                        ctx,
                        Random().nextInt(),
                        Intent(ctx, SplashScreen::class.java),
                        PendingIntentFlags.flags()
                    )
                )
                .setAutoCancel(false)
                .setOngoing(true)
                .setGroup("permanent")
                .setColor(ContextCompat.getColor(ctx, 2131099711))
                .build()
        cachedNotification = built
        return built
    }
}
