/*
 * Saves the user's biometric toggle to the private "USER_TOGGLE" preferences and keeps device
 * biometric state in mutable in-memory flags.
 */
package spay.payment

import android.content.Context

class BiometricToggleStorage(private val context: Context, featuresHandler: FeaturesHandler) : BiometricSettings {
    var biometricAvailable = false
    var biometricEnrolled = false
    var deviceSecure = false
    var toggleShown = false

    /**
     * Stores the Boolean as the string "true" or "false". apply() writes asynchronously.
     */
    fun setBiometricEnabled(toggleStatus: Boolean) {
        context.getSharedPreferences("USER_TOGGLE", Context.MODE_PRIVATE).edit()
            .putString("UserBiometricToggleKey", toggleStatus.toString()).apply()
    }
}
