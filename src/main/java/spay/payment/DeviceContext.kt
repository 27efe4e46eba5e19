package spay.payment

import android.content.Context

/**
 * Контекст приложения и провайдеры данных устройства.
 */
class DeviceContext(
    val appContext: Context,
    val batteryLevelProvider: BatteryLevelProvider,
    val locationProvider: LocationProvider,
    val networkProvider: NetworkProvider
)
