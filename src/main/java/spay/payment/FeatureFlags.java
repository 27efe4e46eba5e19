/*
 * Two global mutable boolean switches kept in static fields, both starting true.
 */
package spay.payment;

public abstract class FeatureFlags {

    public static boolean fullPaymentEnabled = true;
    public static boolean enabledFlagB = true;
}
