/*
 * Final class with no fields or methods, so its instances carry no data.
 */
package spay.payment;

public final class EmptyConfig {
}
