/*
 * Main-thread check, handed on to koi.core.isMainThread.
 */
package threading

fun isMainThread(): Boolean = koi.core.isMainThread()
