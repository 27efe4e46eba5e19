package ru.evtatia.sdk.auth.location

/**
 * Keeps the location header that requests carry.
 */
interface LocationHeaderManager {
    fun getLocationHeader(): String
    fun updateLocationHeader(header: String)
}
