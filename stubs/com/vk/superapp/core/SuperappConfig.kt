// Stand-in for VK's host-app description (not served by Maven Central): a plain holder.
package com.vk.superapp.core

object SuperappConfig {
    data class AppInfo(
        val appName: String,
        val appId: String,
        val appVersion: String
    )
}
