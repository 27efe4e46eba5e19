/*
 * Wraps an OkHttp chain to add headers to each outgoing request, log the request and its response,
 * and pull session state from the response. Recognised Set-Cookie entries go to the cookie handler
 * or its storage, and an x-pod-sticky header updates the pod sticky holder. interceptor adapts
 * intercept into an OkHttp Interceptor; the headers handler passed in must be a
 * DefaultHttpHeadersHandler, or the cast throws.
 */
package spay.payment

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

object CookieInterceptor {
    @Throws(IOException::class)
    fun intercept(
        httpHeadersHandler: HttpHeadersHandler,
        globalExceptionHandler: GlobalExceptionHandler,
        chain: Interceptor.Chain
    ): Response {
        val headersHandler = httpHeadersHandler as DefaultHttpHeadersHandler
        val request = headersHandler.applyHeaders(chain.request())
        HttpLogger.logRequest(request)
        val response = chain.proceed(request)
        HttpLogger.logResponse(response)

        val cookieHandler = headersHandler.cookieHandler
        // toMultimap lowercases header names, so this key matches any casing; the list's toString,
        // or "null" when absent, becomes one string that the cookie pattern scans.
        val cookies = response.headers.toMultimap()["set-cookie"].toString()
        for (result in cookieHandler.cookiePattern.findAll(cookies).toList()) {
            // The check order decides which cookie wins when a match contains several names;
            // matches containing none of them are skipped.
            val cookie = when {
                result.value.contains("X-Sdk-Refresh-Data") -> RefreshDataCookie
                result.value.contains("X-Sdk-Id-Key") -> SdkIdKeyCookie
                result.value.contains("X-Geo-Sticky") -> GeoStickyCookie
                result.value.contains("X-SP-D-M") -> SpDmCookie
                else -> null
            }
            if (cookie != null) {
                val value = result.value
                when (cookie) {
                    is SessionCookie -> if (cookie == SpDmCookie) {
                        // A blank value keeps the previously received one
                        cookieHandler.spDm = value.takeUnless { it.isBlank() } ?: cookieHandler.spDm
                    }
                    is StickyCookie -> if (cookie == GeoStickyCookie) {
                        cookieHandler.geoSticky = value
                    }
                    is PersistentCookie -> when (cookie) {
                        RefreshDataCookie -> cookieHandler.storage.save("X-Sdk-Refresh-Data", value)
                        SdkIdKeyCookie -> cookieHandler.storage.save("X-Sdk-Id-Key", value)
                        else -> {}
                    }
                }
            }
        }

        val podStickyHolder = headersHandler.podStickyHolder
        // Only a present header overwrites the held value; a response without it keeps the
        // previous one.
        val podSticky = response.headers["x-pod-sticky"]
        if (podSticky != null) {
            podStickyHolder.podSticky = podSticky
        }
        return response
    }

    fun interceptor(httpHeadersHandler: HttpHeadersHandler, globalExceptionHandler: GlobalExceptionHandler) =
        Interceptor {
            chain -> intercept(httpHeadersHandler, globalExceptionHandler, chain)
        }
}
