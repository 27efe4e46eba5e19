/*
 * Final class with no declared members.
 */
package spay.payment;

public final class Utils {}
