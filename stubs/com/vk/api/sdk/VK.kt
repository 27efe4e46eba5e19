// Stand-in for the VK SDK's entry point (not served by Maven Central): only what ru/evtatia calls.
// The app id is the app's integer resource "vk_app_id", 0 when the app defines none.
package com.vk.api.sdk

import android.content.Context

object VK {
    @JvmStatic
    fun getAppId(context: Context): Int {
        val id = context.resources.getIdentifier("vk_app_id", "integer", context.packageName)
        return if (id == 0) 0 else context.resources.getInteger(id)
    }
}
