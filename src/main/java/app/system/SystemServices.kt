/*
 * Fetches system services: the NSD manager from the given context, the Wi-Fi manager always from
 * the application context.
 */
package app.system

import android.content.Context
import android.net.nsd.NsdManager
import android.net.wifi.WifiManager

fun nsdManager(context: Context): NsdManager =
    context.getSystemService(Context.NSD_SERVICE) as NsdManager

val Context.wifiManager: WifiManager
    get() = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
