/*
 * Declares VK ID's actions: Init carries the library's start parameters, and Cancel carries
 * nothing.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId

import ru.evtatia.sdk.auth.socialAccounts.vkId.domain.VkIdSdkParameters

/**
 * Signing in with VK ID.
 */
object VkId {

    sealed class Action {
        object Cancel : Action()
        data class Init(val parameters: VkIdSdkParameters) : Action()
    }
}
