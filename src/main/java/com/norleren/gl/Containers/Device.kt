/*
 * Holds a device's name, id, address and last-active time, maps the exact name to an icon and
 * formats that time for display.
 */
package com.norleren.gl.Containers

import android.content.Context
import android.text.format.DateUtils

import com.norleren.gl.R

class Device {

    var name = ""
    var id = ""
    var ip = ""
    var lastActive = 0L

    val deviceIcon: Int
        get() = when (this.name) {
            "iPhone, iPod" -> R.drawable.ic_phone_android_black_24dp
            "iPad" -> R.drawable.ic_tablet_android_black_24dp
            "Win32", "Win64", "Windows" -> R.drawable.ic_laptop_windows_black_24dp
            "MacIntel" -> R.drawable.ic_laptop_mac_black_24dp
            else -> R.drawable.ic_device_unknown_black_24dp

        }

    /**
     * Zero reads as unknown ("?"); other times show relatively at minute resolution, and as a date
     * once they are over a day old.
     */
    fun formattedTime(ctx: Context) =

        if (lastActive == 0L) "?" else
            DateUtils.getRelativeDateTimeString(ctx, lastActive, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0)

    /**
     * Hashes id alone, matching equals, so same-id devices collide in sets whatever their name or
     * ip.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun equals(other: Any?): Boolean
            = other is Device && other.id == id

}
