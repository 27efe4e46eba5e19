package app.request;

/**
 * Base class for layer-related requests.
 */
public abstract class LayerRequest extends app.core.Request {
  /**
   * Layer requests carry no URL; only the necessary flag reaches the base class.
   */
  public LayerRequest(boolean necessary, RequestOwner owner) {
    super(necessary);
  }
}
