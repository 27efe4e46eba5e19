/*
 * Receives either an HTTP response with its cache-related headers and body, or a failure code and
 * message.
 */
package app.http;

/**
 * Interface for resource response listener
 */
public interface HttpCallback {

  void onResponse(int code, String etag, String lastModified, String cacheControl, String expires, String retryAfter, String rateLimitReset, byte[] body);

  void handleFailure(int code, String message);
}
