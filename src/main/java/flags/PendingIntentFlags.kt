/*
 * Makes app.tracking's PendingIntentFlags reachable under the flags package.
 */
package flags

typealias PendingIntentFlags = app.tracking.PendingIntentFlags
