package ru.evtatia.sdk.auth.location.di

import android.content.Context
import com.huawei.hms.location.FusedLocationProviderClient
import ru.evtatia.sdk.auth.location.HuaweiLocationService
import ru.evtatia.sdk.auth.location.LocationHeaderManager
import ru.evtatia.sdk.auth.location.LocationHeaderManagerImpl

/**
 * The location part's graph: the fused location client and the one header manager of the process,
 * injected into the service. Built on the first call and kept.
 */
class LocationComponent private constructor(context: Context) {
    private val fusedLocationClient = FusedLocationProviderClient(context)
    private val locationHeaderManager: LocationHeaderManager = LocationHeaderManagerImpl()

    fun inject(service: HuaweiLocationService) {
        service.fusedLocationClient = fusedLocationClient
        service.locationHeaderManager = locationHeaderManager
    }

    companion object {
        @Volatile
        private var instance: LocationComponent? = null

        fun initAndGet(context: Context): LocationComponent = instance ?: synchronized(this) {
            instance ?: LocationComponent(context.applicationContext).also { instance = it }
        }
    }
}
