/*
 * Reads the sticky battery-changed broadcast by registering a null receiver.
 */
package android.ext

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

val Context.batteryIntent: Intent
    get() = applicationContext.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
