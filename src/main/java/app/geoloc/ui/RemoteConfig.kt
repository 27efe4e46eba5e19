package app.geoloc.ui

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

fun getRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

/** The key's value, or null when neither the server nor the defaults hold one. */
fun FirebaseRemoteConfig.getRemoteValue(key: String): FirebaseRemoteConfigValue? =
    getValue(key).takeIf { it.source != FirebaseRemoteConfig.VALUE_SOURCE_STATIC }

/** The same, called with the config as its first argument. */
@JvmName("getRemoteValueOf")
fun getRemoteValue(config: FirebaseRemoteConfig, key: String): FirebaseRemoteConfigValue? =
    config.getRemoteValue(key)
