// Stand-in for VK ID sign-in's UI settings (not served by Maven Central): the icon and app name
// the sign-in screens show.
package com.vk.auth.main

import android.graphics.drawable.Drawable

data class VkClientUiInfo(
    val icon: Drawable,
    val appName: String
)
