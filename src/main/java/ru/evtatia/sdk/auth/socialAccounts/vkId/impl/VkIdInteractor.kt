package ru.evtatia.sdk.auth.socialAccounts.vkId.impl

import android.content.Context
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId

/**
 * Prepares the VK ID sign-in: Init with its parameters, or Cancel.
 */
internal interface VkIdInteractor {
    suspend fun initVkSdk(context: Context): VkId.Action
}
