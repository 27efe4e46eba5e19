package app.core;

/**
 * Base class of the map engine's requests: whether the request must be served.
 */
public abstract class Request {
  private final boolean necessary;

  public Request(boolean necessary) {
    this.necessary = necessary;
  }

  public boolean isNecessary() {
    return necessary;
  }
}
