/*
 * Makes the drawables divider background reachable under the decoration package.
 */
package decoration

typealias ListDividerConfig = drawables.ListDividerConfig
