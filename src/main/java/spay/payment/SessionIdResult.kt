/*
 * Wraps a session-id response body as an ErrorState subtype, with toString showing the wrapped
 * body.
 */
package spay.payment

import spay.sdk.domain.model.response.SessionIdResponseBody

internal data class SessionIdResult(val sessionIdResponseBody: SessionIdResponseBody) : ErrorState() {
    override fun toString(): String {
        return "SessionIdResult(sessionIdResponseBody=$sessionIdResponseBody)"
    }
}
