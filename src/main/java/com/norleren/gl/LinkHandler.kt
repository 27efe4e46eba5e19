/*
 * Splash screen that reads the launching intent's data URI before normal startup. Only links with
 * the expected prefix are handled: invite links store a family key on the current user, and promo
 * links register a promo through a callable Firebase function.
 */
package com.norleren.gl

import android.os.Bundle
import android.provider.Settings
import android.util.Log

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.functions.FirebaseFunctions
import com.norleren.gl.view.activity.SplashScreen

import app.core.FirebaseEnvironment
import app.geoloc.ui.AppLogger
import helpers.getKglFromActivity

import support.UiThreadRunner

class LinkHandler : SplashScreen() {

	private fun registerPromo(famuid: String) {
		val ctx = applicationContext

		UiThreadRunner.runAsync(this) {

			// MARK: get gaid
			val gaid = try {
				// When the advertising ID lookup throws or returns null, ANDROID_ID is used
				// instead.
				AdvertisingIdClient.getAdvertisingIdInfo(ctx).id
			} catch (e: Exception) {
				null
			} ?: Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)

			if (gaid != null) {
				FirebaseFunctions.getInstance().getHttpsCallable("registerPromo")
					.call(mapOf("famuid" to famuid, "aid" to gaid))
			}
			else {
				AppLogger.log("famkey $famuid aid is null")
			}
		}
	}

	private fun handleLink(link: String) {

		val famKey: String
		// The first matching branch wins, so "/newi/" is tested before "invite" or "/i/". Only the
		// newi branch rejects an empty key.
		when(true) {

			// MARK: check if contains famKey
			link.contains("/newi/") -> {
				Log.d("LinkHandler", "contains \"newi\"")
				famKey = link.substringAfterLast("/")
				Log.d("LinkHandler", "famKey: $famKey")
				if (famKey.isEmpty()) return
			}
			(link.contains("invite") || link.contains("/i/")) -> {

				famKey = link.substringAfterLast("/")
			}

			link.contains("promo") -> {

				registerPromo(link.substringAfterLast("/"))
				return
			}

			else -> return
		}

		// у длинного ключа последняя цифра задаёт окружение
		if (famKey.length > 20) {
			// For example, a 21-character key ending in '3' sets environment 3; a non-digit last
			// character leaves the environment unchanged.
			famKey.last().toString().toIntOrNull()?.let {
				FirebaseEnvironment.instance.environment = it
			}
		}

		getKglFromActivity().self.famKey = famKey
	}

	override fun onCreate(sis: Bundle?) {
		val link = intent?.data?.toString()
		Log.w("LinkHandler", "link is $link")

		// handleLink runs before super.onCreate, so the key and environment are set before the
		// splash logic starts.
		intent?.data?.toString()?.also {

			if (it.startsWith("https://links.example")) handleLink(it)
		}

		super.onCreate(sis)
	}
}
