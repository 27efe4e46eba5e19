// Stand-in for VK ID sign-in's phone-verification settings (not served by Maven Central): only the
// disabled setting that ru/evtatia asks for.
package com.vk.auth.main

class VkClientLibverifyInfo private constructor(val enabled: Boolean) {
    companion object {
        @JvmStatic
        fun disabled() = VkClientLibverifyInfo(false)
    }
}
