/*
 * Starts ChatActivity from MapActivity, calling overridePendingTransition(0, 0) first;
 * ChatLauncher wraps the extension for non-extension callers.
 */
package app.photo

import android.content.Intent
import com.norleren.gl.chat.ChatActivity
import com.norleren.gl.view.activity.MapActivity

fun MapActivity.openChat() {
    overridePendingTransition(0, 0)
    startActivity(Intent(this, ChatActivity::class.java))
}

/**
 * Opens the family chat from the drawers.
 */
object ChatLauncher {
    fun openChat(activity: MapActivity) = activity.openChat()
}
