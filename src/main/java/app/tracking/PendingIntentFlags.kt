package app.tracking

import android.app.PendingIntent
import android.os.Build

/**
 * Flags for PendingIntents: immutable unless the intent must carry a reply (RemoteInput), which
 * needs a mutable one from API 31.
 */
object PendingIntentFlags {
    @get:JvmName("flagsValue")
    val flags: Int
        get() = immutableFlags()

    fun getFlags(): Int = flags

    fun flags(): Int = flags

    fun defaultFlags(): Int = flags

    fun immutableFlags(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0

    fun mutableFlags(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0

    object Flags {
        fun get(): Int = flags
    }
}
