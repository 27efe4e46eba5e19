/*
 * Sends two requests through an OkHttp client carrying the SDK's cookie interceptor to a local
 * MockWebServer. The first response sets cookies and a pod header, and the second request must
 * carry them back. Cookies are kept through SPayStorage in the shared preferences the test reads.
 */
package spay.payment

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CookieInterceptorTest {
    @Test
    fun serverCookiesGoBackOnTheNextRequest() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("spay", Context.MODE_PRIVATE)
        val cookies = CookieHandler(SPayStorage(prefs))
        val headers = DefaultHttpHeadersHandler(cookies, PodStickyHolder())
        val client = OkHttpClient.Builder()
            .addInterceptor(CookieInterceptor.interceptor(headers, object : GlobalExceptionHandler {})).build()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().addHeader("Set-Cookie", "X-Sdk-Refresh-Data=r1; Path=/")
                .addHeader("Set-Cookie", "X-Geo-Sticky=g1").addHeader("x-pod-sticky", "pod-3").setBody("{}"))
            server.enqueue(MockResponse().setBody("{}"))
            client.newCall(Request.Builder().url(server.url("/a")).build()).execute().close()
            client.newCall(Request.Builder().url(server.url("/b")).build()).execute().close()

            // The refresh cookie is stored under its own name as name=value, without the Path
            // attribute.
            assertEquals("X-Sdk-Refresh-Data=r1", prefs.getString("X-Sdk-Refresh-Data", null))
            server.takeRequest()
            val second = server.takeRequest()
            // Both cookies go back in one Cookie header, in the order they were set.
            assertEquals("X-Sdk-Refresh-Data=r1; X-Geo-Sticky=g1", second.getHeader("Cookie"))
            // The x-pod-sticky value from the response is sent as a request header.
            assertEquals("pod-3", second.getHeader("x-pod-sticky"))
        }
    }
}
