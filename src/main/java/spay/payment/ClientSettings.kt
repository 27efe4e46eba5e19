/*
 * Endpoint URL and API key, plus a response cache and mutable timeout and retry defaults.
 */
package spay.payment

class ClientSettings(val url: String, val apiKey: String) {
    val responseCache = ResponseCache()
    var timeoutMillis: Long = 10_000
    var retryCount: Int = 10
}
