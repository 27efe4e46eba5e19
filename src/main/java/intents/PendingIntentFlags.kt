/*
 * Makes app.tracking's PendingIntentFlags reachable under the intents package.
 */
package intents

typealias PendingIntentFlags = app.tracking.PendingIntentFlags
