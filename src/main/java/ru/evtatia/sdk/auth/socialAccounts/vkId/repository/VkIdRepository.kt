package ru.evtatia.sdk.auth.socialAccounts.vkId.repository

/**
 * Where the VK client secret is kept; null when the host has none.
 */
interface VkIdRepository {
    fun getClientSecretKey(): String?
}
