// Stand-in for VK ID sign-in's configuration (not served by Maven Central): a plain holder of what
// ru/evtatia hands to the sign-in library.
package com.vk.auth.main

object VkClientAuthLibConfig {
    data class AuthModelData(
        val clientSecret: String,
        val libverifyInfo: VkClientLibverifyInfo,
        val ignoreSuccessAuth: Boolean
    )
}
