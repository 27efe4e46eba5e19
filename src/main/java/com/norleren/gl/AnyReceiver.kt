/*
 * Reacts to system broadcasts about power, boot, ringer mode, wifi and location providers by
 * updating the current user's state from getKgl and sending it, posting push notifications, or
 * starting location services. The shutdown and battery-low branches share updateBatteryLevel,
 * which writes the percentage into that state before it is sent. The wifi branch acts only on
 * changes, tracked in the process-wide lastWifiConnected. The provider branch first handles the
 * enabled or disabled case, then starts services for each requirement that is available.
 */
package com.norleren.gl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.media.AudioManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log

import com.norleren.gl.backend.notifications.PushNotification
import com.norleren.gl.backend.notifications.Pushable
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.location.GPSControl
import com.norleren.gl.service.location.WatchService

import app.core.Requirement.GPS
import app.core.Requirement.PROVIDER
import helpers.getKgl
import helpers.hasLocationPermissions

import android.ext.Clock
import util.getBatteryIntent

import support.audioManager
import support.locationMngr
import support.notificationManager
import support.powerManager

import java.util.concurrent.TimeUnit

class AnyReceiver : BroadcastReceiver() {

	companion object {

		/**
		 * Lives in the companion, so it is shared by every receiver instance in the process; it
		 * starts as true, so a "connected" broadcast right after process start does nothing until
		 * a disconnect has been seen.
		 */
		private var lastWifiConnected = true

		@JvmStatic
		val watchedActions = listOf(
			Intent.ACTION_BATTERY_LOW,
			Intent.ACTION_SHUTDOWN,
			WifiManager.NETWORK_STATE_CHANGED_ACTION,
			LocationManager.PROVIDERS_CHANGED_ACTION,
			AudioManager.RINGER_MODE_CHANGED_ACTION,
		)
	}

	/// обновляет в KGL батареи на текущие значения или на предоставленные в аргументах
	private fun updateBatteryLevel(ctx: Context, batteryIntent_: Intent? = null): Int {
		// Without an explicit intent, reads battery data from the intent that getBatteryIntent
		// returns.
		val batteryIntent = batteryIntent_ ?: ctx.getBatteryIntent()

		// получить данные об уровне зарда аккумулятора
		val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
		val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

		// 500 is returned when either extra is missing; it is above any percentage, so the
		// shutdown check "< 3" fails and no state is written.
		return if (level == -1 || scale == -1) {
			500;
		} else {
			val kgl = ctx.getKgl()
			// Float division keeps rounding correct: level 2, scale 3 gives 66.67, so 67; level
			// 45, scale 50 gives 90.
			val battery = Math.round(level.times(100).toFloat() / scale.toFloat())
			try {
				kgl.self.batteryLevel = battery

				// While charging the stored level is negated (90 becomes -90), but the returned
				// value stays positive.
				if (batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING)
					kgl.self.batteryLevel = -1 * kgl.self.batteryLevel

			} catch (ignored: NullPointerException) {}
			battery
		}
	}

	override fun onReceive(ctx: Context, intent: Intent) {
		val action = intent.action ?: return
		when(action) {

			Intent.ACTION_SHUTDOWN, "com.htc.intent.action.QUICKBOOT_POWEROFF" -> {
				// Notifies only at 0, 1 or 2 percent; the state is sent in every case.
				if (updateBatteryLevel(ctx) < 3)
					PushNotification(Pushable.SHUTDOWN).send("par")

				ctx.getKgl().self.send()
			}

			Intent.ACTION_BATTERY_LOW -> {
				updateBatteryLevel(ctx)
				ctx.getKgl().self.send()

				// отправить уведомление, если не отправляли в последний час
				val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
				// The default of 0 means the first low-battery broadcast always notifies.
				if (Clock.now() - prefs.getLong("ltbn", 0L) > TimeUnit.HOURS.toMillis(1)) {
					PushNotification(Pushable.BATTERY_LOW).send("par")
				}
				// The timestamp is rewritten on every low-battery broadcast, even when no
				// notification went out, so the hour counts from the last broadcast.
				with(prefs.edit()) {
					putLong("ltbn", Clock.now())
					apply()
					commit()
				}
			}

			// BOOT_COMPLETED и LOCKED_BOOT_COMPLETED
			Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_LOCKED_BOOT_COMPLETED -> {
				val prefs = PreferenceManager.getDefaultSharedPreferences(ctx)
				with(prefs.edit()) {
					// Both stored strings are reset to empty on each boot.
					putString("ggz", "")
					putString("zone", "")
					apply()
					commit()
				}
			}

			AudioManager.RINGER_MODE_CHANGED_ACTION -> {
				// значение -1, если звонок не в обычном режиме
				val silentVal = if (ctx.audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) -1 else 1

				// Vibrate and silent modes both map to -1; the value goes to the UserData
				// singleton and to the sent state.
				UserData.instance.silent = silentVal
				with(ctx.getKgl().self) {
					silent = silentVal
					send()
				}
			}

			// статус wifi изменился, сработать только при смене состояния (lastWifiConnected)
			// если wifi был выключен и статус изменился на включен
			WifiManager.NETWORK_STATE_CHANGED_ACTION -> {

				// A missing NetworkInfo extra counts as disconnected.
				val isConnected = intent.getParcelableExtra<NetworkInfo?>(WifiManager.EXTRA_NETWORK_INFO)?.isConnected ?: false

				if (isConnected != lastWifiConnected) {
					if (isConnected) {
						// On Android N and later with location permission the watch service
						// starts; otherwise a single update is requested through GPSControl.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ctx.hasLocationPermissions()) {
							WatchService.start(ctx)
						} else {
							GPSControl.requestUpdate(ctx, true)
						}
					}
					// Recorded for both directions, so the next connect after a disconnect
					// triggers again.
					lastWifiConnected = isConnected
				}
			}

			LocationManager.PROVIDERS_CHANGED_ACTION -> {
				val locationManager = ctx.locationMngr

				Log.wtf("GPS", locationManager.isProviderEnabled(GPS_PROVIDER).toString())
				Log.wtf("NETWORK", locationManager.isProviderEnabled(NETWORK_PROVIDER).toString())

				if (locationManager.isProviderEnabled(GPS_PROVIDER) && locationManager.isProviderEnabled(NETWORK_PROVIDER)) {
					// The notification is cancelled only when role is false.
					if (!ctx.getKgl().self.role) {
						ctx.notificationManager.cancel(1685)
					}
				} else {
					with(UserData.instance) {
						if (gpsWasEnabled) {

							// Cleared before acting, so repeated broadcasts while a provider stays
							// off do not repeat the notification or onProvidersDisabled.
							gpsWasEnabled = false

							// если android в режиме энергосбережения, не отправлять уведомление
							if (!ctx.powerManager.isPowerSaveMode)
								PushNotification(Pushable.GPS_DISABLED).send("par")
							// Runs even in power save mode; only the push is skipped.
							WatchService.onProvidersDisabled(ctx)
						}
					}
				}

				// GPS или интернет (или и то и то) изменили состояние или не вдключили

				// чтобы иметь актуальные данные - запросить их

				// данные о локации будут запросены сразу когда будет включено
				// одна из служб определения локации

				if (PROVIDER.isAvailable(ctx)) {
					// The two checks are independent, so either requirement's services can start
					// without the other.
					PROVIDER.startServices(ctx)
				}

				if (GPS.isAvailable(ctx)) {
					GPS.startServices(ctx)
				}
			}
		}
	}
}
