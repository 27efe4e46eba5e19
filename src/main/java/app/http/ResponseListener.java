/*
 * Declares callbacks for the start of a request and for its headers.
 */
package app.http;

public interface ResponseListener {

  void onStart();

  void onHeaders(HttpCallback callback, long nativePtr, String url, String etag, String modified, boolean offline);


}
