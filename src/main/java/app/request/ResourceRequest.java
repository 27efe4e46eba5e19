/*
 * Base request that passes the necessary flag to app.core.Request and keeps the URL for getUrl.
 */
package app.request;

/**
 * Base class for resource requests.
 */
public abstract class ResourceRequest extends app.core.Request {
  private String url;

  public ResourceRequest(boolean necessary, String url) {
    super(necessary);
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
