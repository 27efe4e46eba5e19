/*
 * Get-credential failure tagged as a provider configuration problem; only code in the same module
 * can construct it.
 */
package app.credentials

class ProviderConfigException internal constructor(msg: CharSequence?) :
    GetCredentialException("androidx.credentials.TYPE_GET_CREDENTIAL_PROVIDER_CONFIGURATION_EXCEPTION", msg) {

    companion object
}
