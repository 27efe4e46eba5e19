/*
 * Single-method interface returning an Object, so a lambda can implement it.
 */
package app.device;

public interface ValueSupplier {
  Object get();
}
