/*
 * Feature keys with two constants, IS_NOT_DEPRECATED and GET_ACTUAL_SDK_VERSION.
 */
package spay.payment;

public enum SdkVersionCheck implements FeatureKey {
    IS_NOT_DEPRECATED,
    GET_ACTUAL_SDK_VERSION
}
