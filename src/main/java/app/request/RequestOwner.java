/*
 * Abstract base type implementing app.handle.Handle, adding no members of its own.
 */
package app.request;

public abstract class RequestOwner implements app.handle.Handle {
}
