/*
 * Defines the notification channels the app posts to. Each enum constant overrides the importance,
 * lights, vibration, sound and group defaults declared after the constants, and createChannel
 * registers that channel with the system. The constant's name becomes the channel id, and
 * PushNotification passes that same name to NotificationCompat.Builder, so a channel must be
 * created before posts to it are shown. Android keeps a channel's importance, sound and vibration
 * once the channel exists on a device, so edits here do not reach existing installs.
 */
package com.norleren.gl.backend.notifications

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.media.AudioAttributes
import android.net.Uri
import com.norleren.gl.R

enum class NotificationChannelType {
    DEFAULT {
        override val vibration = false
        override val channelName = "Miscellaneous"
    },
    ENTER_LEAVE {
        override val importance = NotificationManager.IMPORTANCE_HIGH
        override val channelName = "Geofences notifications"
        // A getter builds a new group object on each read. The system matches groups by id, so
        // ENTER_LEAVE, BATTERY, GPS_OFF and KNOCK_KNOCK all land in the one "family" group.
        override val group get() = NotificationChannelGroup("family", "Group")
    },
    BATTERY {
        override val importance = NotificationManager.IMPORTANCE_HIGH
        override val channelName = "Battery low notification"
        override val group get() = NotificationChannelGroup("family", "Group")
    },
    GPS_OFF {
        override val importance = NotificationManager.IMPORTANCE_HIGH
        override val channelName = "Group member disable GPS"
        override val group get() = NotificationChannelGroup("family", "Group")
    },
    CHAT {
        override val channelName = "Chat"
        override val group get() = NotificationChannelGroup("chat", "Chat")
    },
    BABY_MONITOR {
        override val importance = NotificationManager.IMPORTANCE_LOW
        override val lights = false
        override val vibration = false
        override val channelName = "Baby monitor activated"
    },
    GPS {
        override val importance = NotificationManager.IMPORTANCE_LOW
        override val lights = false
        override val vibration = false
        override val channelName = "Location updating"
    },
    WALKIE_TALKIE{
        override val importance = NotificationManager.IMPORTANCE_MIN
        override val lights = false
        override val vibration = false
        override val channelName = "Walkie-Talkie connected"

    },
    FIX_ME {
        override val channelName = "\"Fix me\" notification"
    },
    USER_NEAR {
        override val importance = NotificationManager.IMPORTANCE_HIGH
        override val channelName = "user near notifications"
        override val group get() = NotificationChannelGroup("nearby", "User_near")
    },
    REMINDER {
        override val importance = NotificationManager.IMPORTANCE_HIGH
        override val channelName = "reminds notifications"
    },
    PERM {
        override val importance = NotificationManager.IMPORTANCE_LOW
        override val lights = false
        override val vibration = false
        override val channelName = "Permanent notification"
        override val group get() = NotificationChannelGroup("permanent", "Permanent")
    },
    KNOCK_KNOCK {
        override val importance = NotificationManager.IMPORTANCE_HIGH
        override val channelName = "Knock-knock notifications"
        // KNOCK_KNOCK and O_O are the only constants with a custom sound. Every other channel
        // keeps the system's default notification sound.
        override val soundRes = R.raw.knock_knock
        override val group get() = NotificationChannelGroup("family", "Group")
    },
    O_O {
        override val channelName = "Chat-o-o"
        override val soundRes = R.raw.o_o
        override val group get() = NotificationChannelGroup("chat", "Chat")
    },
    ACHTUNG {
        override val importance = NotificationManager.IMPORTANCE_MAX
        override val channelName = "Warning"
    };

    /**
     * Defaults for constants that do not override them: default importance, lights and vibration
     * on, no custom sound and no group.
     */
    open val importance = NotificationManager.IMPORTANCE_DEFAULT
    open val lights = true
    open val vibration = true
    open val soundRes: Int? = null
    open val group: NotificationChannelGroup? = null
    /**
     * User-visible channel name shown in the system settings. The enum name, not this text, is the
     * channel id.
     */
    abstract val channelName: String

    /**
     * Builds the channel from this constant's values and registers it with nm. Calling it again
     * for an existing id does not reset the importance or sound that the system already stored.
     */
    fun createChannel(nm: NotificationManager) {
        val channel = NotificationChannel(name, channelName, importance)
        channel.enableLights(lights)
        channel.enableVibration(vibration)
        // Inside run, this is the raw resource id, which is appended to an android.resource URI.
        // The audio attributes mark the sound as a notification ringtone.
        soundRes?.run {
            channel.setSound(
                Uri.parse("android.resource://app.geoloc/$this"),
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build()
            )
        }
        group?.let { grp ->
            nm.createNotificationChannelGroup(grp)
            channel.group = grp.id
        }
        nm.createNotificationChannel(channel)
    }
}
