/*
 * Logs OkHttp requests and responses, pretty-printing JSON bodies with two-space indentation, and
 * adds extensions for a request's last path segment and a Retrofit success check. Both log methods
 * catch any Throwable, so a malformed body or a logging failure is logged as an error instead of
 * reaching the HTTP call.
 */
package spay.payment

import logging.Logging
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

object HttpLogger {

    fun logRequest(request: Request) {
        try {
            val requestBody = Buffer()
            // A null body leaves the buffer empty, so the text is blank and the fallback message
            // is logged.
            request.body?.writeTo(requestBody)
            Logging.logger
                .log("REQUEST : ${request.url}")
                .info(
                    "${request.headers}\nBody: ${
                        requestBody.readString(Charsets.UTF_8).trim().run {
                            when {
                                startsWith("{") -> JSONObject(this).toString(2)
                                startsWith("[") -> JSONArray(this).toString(2)
                                else -> null
                            }
                        } ?: "No Json or Exception message"
                    }"
                )
        } catch (e: Throwable) {
            Logging.logger.log("READ BODY EXCEPTION").error(e)
        }
    }

    fun logResponse(response: Response) {
        try {
            Logging.logger
                .log("RESPONSE --> ${response.code} : ${response.request.url}")
                .info(
                    "${response.headers}\nBody: ${
                        response.peekBody(Long.MAX_VALUE).string().trim()
                            .run {
                                when {
                                    startsWith("{") -> JSONObject(this).toString(2)
                                    startsWith("[") -> JSONArray(this).toString(2)
                                    else -> null
                                }
                            } ?: "No Json or Exception message"
                    }"
                )
        } catch (e: Throwable) {
            Logging.logger.log("READ BODY EXCEPTION").error(e)
        }
    }

    val Request.lastPathSegment: String
        get() = url.pathSegments[url.pathSize - 1]

    val <T> retrofit2.Response<T>.isSuccessfulWithBody: Boolean
        get() = isSuccessful && body() != null && errorBody() == null

}
