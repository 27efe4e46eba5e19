/*
 * Models one push event between group members and turns it into either a payload for the push
 * service (asMap, json) or a local Android notification (show). The type code chooses the text,
 * channel, icon, notification id, sound and tap target. Depending on the type, value carries a
 * zone name, chat text or reminder text, and zoneKey names a zone. defer enqueues a WorkManager
 * job when the base class's defer returns false. show reads several UserData flags and the app
 * object from the context, and posts only to channels that NotificationChannelType.createChannel
 * has registered.
 */
package com.norleren.gl.backend.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.Keep
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.chat.ChatActivity
import com.norleren.gl.service.DirectAnswerService
import com.norleren.gl.service.ScheduleService
import com.norleren.gl.view.activity.GeoReminderActivity
import com.norleren.gl.view.activity.MainActivity
import flags.PendingIntentFlags
import app.map.MemberMarker
import app.map.PreferenceStore
import services.notificationManager
import time.now
import util.ReportedError
import util.escapeJson
import util.getKgl
import util.logError
import java.util.Random
import org.json.JSONObject

/**
 * id selects the member that show displays. It is not sent by asMap or json, which send
 * kgl.self.id instead.
 */
@Keep
class PushNotification(
    val id: String,
    override val type: Int = 0,
    override val value: String = "",
    override val zoneKey: String = ""
) : Pushable() {
    /**
     * Passes an empty id. In show, any id missing from kgl.family falls back to kgl.self.
     */
    constructor(type: Int, v: String = "", zoneKey: String = "") : this("", type, v, zoneKey)

    /**
     * Creation time. It is sent as "ts" in json and used as the notification's shown time.
     */
    var ts: Long = now()

    /**
     * Builds push text from the local user's name only for the battery, GPS and zone types, and
     * returns null for all others. For example, a user named Anna with type DANGER and value
     * "Home" gives "Anna left the Home".
     */
    private val content: String?
        get() {
            var final = " entered the "
            return if (type == BATTERY_LOW) "${kgl!!.self.name} battery discharged"
            else if (type == GPS_DISABLED) "${kgl!!.self.name} has disabled GPS!"
            else if (type == SAFE || type == DANGER) {
                if (type == DANGER) final = " left the "
                "${kgl!!.self.name}$final$value"
            } else null
        }

    /**
     * Builds the payload as a map. Unlike json, it has no ts, collapse_id or badge field, and it
     * only carries contents for the three task types.
     */
    override fun asMap(ids: List<String>): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>(
            "include_player_ids" to ids,
            "data" to mapOf("id" to kgl!!.self.id, "v" to value, "t" to type, "key" to zoneKey),
            "content_available" to true,
            "priority" to 10,
            "ttl" to ttl
        )
        // Task pushes carry the sender's name as visible text and set mutable_content. The other
        // types stay data-only here.
        if (type == NEW_TASK || type == COMPLETE_TASK || type == UNDO_TASK) {
            map["contents"] = mutableMapOf("en" to kgl!!.self.name)
            map["mutable_content"] = true
        }
        return map
    }

    /**
     * If the base class's defer returns true, this returns true and schedules nothing. Otherwise
     * it enqueues a one-shot ScheduleService job tagged "push" that waits for a network
     * connection. The job carries type, value and recipient under the keys t, v and to, and this
     * returns false.
     */
    override fun defer(to: String?): Boolean {
        if (super.defer(to)) return true
        WorkManager.getInstance(kgl!!).enqueue(
            OneTimeWorkRequest.Builder(ScheduleService::class.java)
                .addTag("push")
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(
                    Data.Builder()
                        .putInt("t", type)
                        .putString("v", value)
                        .putString("to", to)
                        .build()
                )
                .build()
        )
        return false
    }

    /**
     * The 60 returned here is sent as "ttl" by both asMap and json.
     */
    override val ttl: Int
        get() = 60

    /**
     * ids is inserted into the JSON array verbatim, so the caller must pass ids that are already
     * quoted and comma-separated. value and zoneKey are escaped with escapeJson before insertion.
     */
    protected fun json(ids: String): JSONObject {
        return JSONObject("""{
        "include_player_ids":[$ids], "data": {
            "id":"${kgl!!.self.id}",
            "v":"${escapeJson(value)}",
            "t":$type,
            "key":"${escapeJson(zoneKey)}",
            "ts":$ts},
        "contents":{"en":"${content?.let { escapeJson(it) }}"},
        "content_available":true, "priority":10,
        "collapse_id":"$type", "ttl":$ttl
        ${if (type == MESSAGE) ",\"ios_badgeType\":\"None\"" else ""}
    }""")
    }

    /**
     * Posts this event as a local notification, or returns without posting when a user setting or
     * a zone preference suppresses it.
     */
    fun show(ctx: Context) {
        val kgl = ctx.getKgl()
        // Nothing is shown while notifications are off or the app is hidden.
        if (!(UserData.isNotificationsOn2 && !UserData.isAppHidden)) {
            return
        }
        var show = true
        // For zone events, each zone whose name equals value is checked against the stored
        // preference for that zone key. Once one returns false, show stays false, so with
        // duplicate zone names any disabled match hides the notification.
        if (type == SAFE || type == DANGER) {
            val prefStore = PreferenceStore(kgl, id)
            kgl.zones.forEach { (key, value) ->
                if (show && this.value == value.name) {
                    show = prefStore.getBoolean(key)
                }
            }
        }
        if (!show) {
            return
        }
        Log.d("wtmessage", "showing $id $type $value, zonekey: $zoneKey")
        // An id that is not in kgl.family, such as the empty id, makes the notification describe
        // kgl.self.
        val member = kgl.family[id] ?: kgl.self
        val nm = notificationManager(ctx)
        val r = ctx.resources
        // type codes: 1/-1 zone enter/leave, 0 chat, -3 GPS off, -4/-5 battery, -6 user near, -7..-10 reminders
        val notificationType = when (type) {
            // useSystemSounds2 chooses between the system-sound channel and the custom-sound
            // channel for zone and chat events.
            DANGER,
            SAFE -> if (UserData.useSystemSounds2) NotificationChannelType.ENTER_LEAVE else NotificationChannelType.KNOCK_KNOCK
            SHUTDOWN,
            BATTERY_LOW -> NotificationChannelType.BATTERY
            GPS_DISABLED -> NotificationChannelType.GPS_OFF
            MESSAGE -> if (UserData.useSystemSounds2) NotificationChannelType.CHAT else NotificationChannelType.O_O
            UNDO_TASK,
            COMPLETE_TASK,
            NEW_TASK,
            REMINDER -> NotificationChannelType.REMINDER
            USER_NEAR -> NotificationChannelType.USER_NEAR
            else -> NotificationChannelType.DEFAULT
        }
        // Uses the enum name because createChannel registered each channel under that same id.
        val channelType = notificationType.name
        // A notification posted with an existing id replaces the earlier one. All chat messages
        // therefore share a single slot. Reminders are keyed by text, so two different texts
        // stack. Other types reuse member.i or its negation, so one member's zone and battery
        // events replace each other.
        val notificationId: Int = if (type == MESSAGE) 15030894 else
            if (type == GPS_DISABLED || type == USER_NEAR) member.i else
                if (type == REMINDER) value.hashCode() else
                    -member.i
        // A random request code keeps PendingIntents from different notifications apart, so a
        // later one does not overwrite the extras of an earlier one.
        val rand = Random().nextInt()
        val mainActivityIntent = Intent(ctx, MainActivity::class.java).putExtra("id", member.id)
        // The light colour is green for types of zero or above and red for negative types,
        // flashing 500 ms on and 1000 ms off.
        val n = NotificationCompat.Builder(ctx, channelType)
            .setSmallIcon(R.drawable.ic_notification)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(ctx.getString(R.string.app_name))
            .setLights(if (type >= 0) Color.GREEN else Color.RED, 500, 1000)
            .setWhen(ts)
            .setShowWhen(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    ctx,
                    rand,
                    mainActivityIntent,
                    PendingIntentFlags.immutableFlags()
                )
            )
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(ctx, R.color.main))
        // Without system sounds, zone events use the knock sound and all other types use o_o. This
        // mirrors the sounds of the custom channels chosen above.
        if (UserData.useSystemSounds2) n.setDefaults(Notification.DEFAULT_SOUND) else {
            val resId = when (type) {
                DANGER,
                SAFE -> R.raw.knock_knock
                else -> R.raw.o_o
            }
            n.setSound(Uri.parse("android.resource://app.geoloc/$resId"))
        }
        // Battery and GPS events use fixed icons. Every other type draws the member's marker,
        // which requires a non-null member.id.
        val largeBitmap: Bitmap = when (type) {
            BATTERY_LOW,
            SHUTDOWN -> BitmapFactory.decodeResource(r, R.drawable.ic_battery)
            GPS_DISABLED -> BitmapFactory.decodeResource(r, R.drawable.ic_disablegps)
            else -> MemberMarker(member.id!!, ctx).getBitmap()
        }
        n.setLargeIcon(largeBitmap)

        // The pattern waits 0 ms, vibrates 300 ms, pauses 100 ms, then vibrates 300 ms.
        if (UserData.isVibrateOn2) n.setVibrate(longArrayOf(0, 300, 100, 300))
        // This must run after the sound is set, so that turning sound off wins over both branches
        // above.
        if (!UserData.isSoundOn2) n.setSound(null)
        // Adds a dial action only when the member has a non-empty phone number.
        if (member.phoneNumber?.isNotEmpty() == true) {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:${member.phoneNumber}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            n.addAction(
                R.drawable.ic_call, r.getString(R.string.call),
                PendingIntent.getActivity(
                    ctx,
                    123,
                    intent,
                    PendingIntentFlags.immutableFlags()
                )
            )
        }
        // Chat messages get a reply action.
        if (type == MESSAGE) {
            val key = notificationId.toString()
            // The reply text is stored under the notification id as a string ("15030894"), so the
            // receiving service must read that key.
            val remoteInput = RemoteInput.Builder(key).build()
            val replyLabel = r.getString(R.string.answer)
            // Mutable flags are used because the system writes the RemoteInput result into this
            // intent.
            val pi = PendingIntent.getService(
                ctx, 666, Intent(ctx, DirectAnswerService::class.java),
                PendingIntentFlags.mutableFlags()
            )
            val action = NotificationCompat.Action.Builder(
                R.drawable.ic_baseline_send_24,
                replyLabel, pi
            ).addRemoteInput(remoteInput).build()
            // From Android N the reply works inline. Older versions get a button that opens
            // ChatActivity, and the inline reply is offered only on wearables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                n.addAction(action)
            } else {
                n.addAction(
                    NotificationCompat.Action.Builder(
                        R.drawable.ic_baseline_send_24,
                        r.getString(R.string.answer),
                        PendingIntent.getActivity(
                            ctx,
                            666,
                            Intent(ctx, ChatActivity::class.java),
                            PendingIntentFlags.mutableFlags()
                        )
                    ).build()
                )
                val wearableExtender = NotificationCompat.WearableExtender().addAction(action)
                n.extend(wearableExtender)
            }
        }

        // Takes the first space-separated word of the name, so "Anna Lee" becomes "Anna".
        val firstName = member.name.split(" ")[0]
        val text = when (type) {
            SAFE -> r.getString(R.string.notification_enter, firstName, value)
            SHUTDOWN -> r.getString(R.string.notification_low_battery, firstName)
            BATTERY_LOW -> r.getString(R.string.notification_low_battery_worker, firstName)
            // Returning here means a GPS-off event posts nothing at all when kgl.self.role is
            // true.
            GPS_DISABLED -> if (kgl.self.role) return else r.getString(R.string.notification_disable_gsp, firstName)
            DANGER -> r.getString(R.string.notification_leave, firstName, value)
            MESSAGE -> {
                n.setContentTitle(member.name)
                n.setContentIntent(
                    PendingIntent.getActivity(
                        ctx,
                        11447982,
                        Intent(ctx, ChatActivity::class.java),
                        PendingIntentFlags.mutableFlags() or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                if (value.startsWith("firebasestorage://")) r.getString(R.string.chat_message_placeholder) else value
            }
            REMINDER -> {
                n.setContentIntent(
                    PendingIntent.getActivity(
                        ctx, rand, Intent(ctx, GeoReminderActivity::class.java)
                            .putExtra("zoneKey", zoneKey),
                        PendingIntentFlags.mutableFlags() or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                r.getString(R.string.notification_remind_alert, value)
            }
            NEW_TASK -> {
                n.setContentIntent(
                    PendingIntent.getActivity(
                        ctx, rand, Intent(ctx, GeoReminderActivity::class.java)
                            .putExtra("zoneKey", zoneKey),
                        PendingIntentFlags.mutableFlags() or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                r.getString(R.string.notification_remind_time, firstName, value)
            }
            UNDO_TASK -> {
                n.setContentIntent(
                    PendingIntent.getActivity(
                        ctx, rand, Intent(ctx, GeoReminderActivity::class.java)
                            .putExtra("zoneKey", zoneKey),
                        PendingIntentFlags.mutableFlags() or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                r.getString(R.string.notification_remind_zone, firstName, value)
            }
            COMPLETE_TASK -> {
                // Only completed tasks pass "type" = "-9" to GeoReminderActivity, alongside the
                // zone key.
                n.setContentIntent(
                    PendingIntent.getActivity(
                        ctx, rand, Intent(ctx, GeoReminderActivity::class.java)
                            .putExtra("zoneKey", zoneKey)
                            .putExtra("type", "-9"),
                        PendingIntentFlags.mutableFlags() or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                Log.d(
                    "wtmessage",
                    "comlete task: $id $type $value, zonekey: $zoneKey"
                )
                r.getString(R.string.notification_remind_geo, firstName, value)
            }
            USER_NEAR -> {
                r.getString(R.string.notification_user_near, firstName)
            }
            else -> {
                // Unknown codes are reported, but the raw value is still shown on the DEFAULT
                // channel.
                logError(ReportedError("Unknown notification code: $type"))
                value
            }
        }

        // BigTextStyle shows the full text when the notification is expanded, and setContentText
        // shows the collapsed line.
        n.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentText(text)
        // Posting under notificationId replaces any notification already shown with that id.
        nm.notify(notificationId, n.build())
    }
}
