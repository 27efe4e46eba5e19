/*
 * Lists the three authentication flow kinds; the constructor adds nothing beyond the enum
 * defaults.
 */
package spay.payment;

public enum AuthFlowType {
    APP_2_APP,
    OIDC_2_APP,
    APP_2_WEB;

    AuthFlowType() {
    }
}
