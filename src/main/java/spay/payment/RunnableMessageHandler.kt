package spay.payment

import android.os.Handler
import android.os.Looper
import android.os.Message

// Runs the runnable registered for a message's code, otherwise falls back to the default handling.
class RunnableMessageHandler(looper: Looper): Handler(looper), SdkEventMarker {

	/**
	 * Keyed by Message.what; putting a second runnable for the same code replaces the first one.
	 */
	val runnables = LinkedHashMap<Int, Runnable>()

	override fun handleMessage(msg: Message) {
		val code = msg.what
		if (runnables.containsKey(code)) {
			runnables[code]?.run()
		} else {
			super.handleMessage(msg)
		}
	}
}
