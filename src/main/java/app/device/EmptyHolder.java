/*
 * Declares a final class with no fields or methods; it carries no state.
 */
package app.device;

public final class EmptyHolder {
}
