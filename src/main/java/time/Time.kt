/*
 * Current time, read from android.ext.Clock.now.
 */
package time

fun now(): Long = android.ext.Clock.now()
