package spay.payment

import okhttp3.Request

/* What CookieInterceptor keeps from the SDK server's answers and sends back with each request. */

/** Puts the SDK's headers on its requests. */
interface HttpHeadersHandler

/** Told of failures the network layer can't answer itself. */
interface GlobalExceptionHandler

/**
 * Sends back the cookies the server set (the persisted refresh data and id key, the geo-sticky
 * and X-SP-D-M ones kept in memory) and the x-pod-sticky header.
 */
class DefaultHttpHeadersHandler(
    val cookieHandler: CookieHandler,
    val podStickyHolder: PodStickyHolder
) : HttpHeadersHandler {
    fun applyHeaders(request: Request): Request {
        val builder = request.newBuilder()
        val cookies = listOfNotNull(
            cookieHandler.storage.getString("X-Sdk-Refresh-Data", null) as String?,
            cookieHandler.storage.getString("X-Sdk-Id-Key", null) as String?,
            cookieHandler.geoSticky,
            cookieHandler.spDm
        )
        if (cookies.isNotEmpty()) builder.header("Cookie", cookies.joinToString("; "))
        podStickyHolder.podSticky?.let { builder.header("x-pod-sticky", it) }
        return builder.build()
    }
}

/** The SDK's cookies: each match of cookiePattern is one "name=value" the server set. */
class CookieHandler(val storage: SPayStorage) {
    val cookiePattern = Regex("(X-Sdk-Refresh-Data|X-Sdk-Id-Key|X-Geo-Sticky|X-SP-D-M)=[^;,\\]]*")
    var spDm: String? = null
    var geoSticky: String? = null
}

class PodStickyHolder {
    var podSticky: String? = null
}

/** A cookie kept for the session only. */
interface SessionCookie

typealias PersistentCookie = DataKey
typealias StickyCookie = StickyKey

val RefreshDataCookie: RefreshDataKey get() = RefreshDataKey.INSTANCE
val GeoStickyCookie: GeoStickyKey get() = GeoStickyKey.INSTANCE

object SdkIdKeyCookie : PersistentCookie

object SpDmCookie : SessionCookie
