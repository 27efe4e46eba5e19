/*
 * Thin accessors for Android system services: each looks up a service by its Context constant and
 * casts the result to the manager type.
 */
package services

import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.PowerManager

fun notificationManager(ctx: Context): NotificationManager =
    ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun locationManager(ctx: Context): LocationManager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager

fun powerManager(ctx: Context): PowerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager

/**
 * Wi-Fi is looked up on the application context, so the manager holds no activity context.
 */
fun wifiManager(ctx: Context): WifiManager = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
