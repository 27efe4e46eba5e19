/*
 * Abstract base type with no members for subclasses to inherit.
 */
package spay.payment;

public abstract class BaseHolder {
}
