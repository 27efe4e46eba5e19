/*
 * Runs on the UI thread for each timer tick, animating messageView to one of two strings chosen by
 * the toggled flag, then flipping the flag.
 */
package app.dorvofen

import java.util.Timer

class PremiumDialogTicker(private val dialog: PremiumDialog) : Runnable {
    override fun run() {
        try {
            if (dialog.toggled) {
                if (dialog.messageView != null) {
                    dialog.messageView!!.animateText(dialog.getString(2132018471))
                }
            } else {
                if (dialog.messageView != null) {
                    dialog.messageView!!.animateText(dialog.getString(2132018344))
                }
            }
            dialog.toggled = !dialog.toggled
        } catch (ex: IllegalStateException) {
            // The fragment is no longer attached
            dialog.timer.cancel()
            // Replaced so that a later onStart can schedule again.
            dialog.timer = Timer()
        }
    }
}
