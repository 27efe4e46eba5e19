/*
 * Four constants naming authentication methods, ALL among them.
 */
package spay.payment;

public enum AuthMethod {
    AUTH_BY_BANK,
    AUTH_BY_REFRESH,
    BIOMETRIC_AUTH,
    ALL
}
