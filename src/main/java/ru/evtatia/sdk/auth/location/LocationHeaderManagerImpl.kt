/*
 * Keeps the latest location header in memory. It starts as an empty string, each update replaces
 * it, and reads return whatever was stored last.
 */
package ru.evtatia.sdk.auth.location

import javax.inject.Singleton

@Singleton
class LocationHeaderManagerImpl : LocationHeaderManager {

    companion object {
        private const val EMPTY_VALUE = ""
    }

    private var locationHeader: String = EMPTY_VALUE

    override fun getLocationHeader(): String {
        return locationHeader
    }

    override fun updateLocationHeader(header: String) {
        this.locationHeader = header
    }
}
