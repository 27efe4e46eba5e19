/*
 * Describes an AlertDialog in a block. create or alert makes an instance and applies the block to
 * it, and each setter writes straight into one AlertDialog.Builder. Nothing is displayed until
 * show builds the dialog and displays it. Button setters turn the platform's two-argument click
 * listener into an action that gets only the dialog.
 */
package support

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Builds an AlertDialog from a block: title, message and buttons whose actions get the dialog.
 */
class AlertBuilder2 private constructor(context: Context) {
    private val builder = AlertDialog.Builder(context)

    fun setTitle(title: CharSequence) { builder.setTitle(title) }

    fun setMessage(message: CharSequence) { builder.setMessage(message) }

    fun setMessage(messageRes: Int) { builder.setMessage(messageRes) }

    fun setPositiveButton(textRes: Int, action: (DialogInterface) -> Unit) {
        // The button index the platform passes is dropped, so the action can only act on the
        // dialog itself.
        builder.setPositiveButton(textRes) { dialog, _ -> action(dialog) }
    }

    fun setNegativeButton(textRes: Int, action: (DialogInterface) -> Unit) {
        builder.setNegativeButton(textRes) { dialog, _ -> action(dialog) }
    }

    fun positiveButton(text: CharSequence, action: (DialogInterface) -> Unit) {
        builder.setPositiveButton(text) { dialog, _ -> action(dialog) }
    }

    fun negativeButton(text: CharSequence, action: (DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> action(dialog) }
    }

    fun show(): AlertDialog = builder.show()

    companion object {
        // Returns the configured builder without showing it; the caller still has to call show.
        fun create(context: Context, init: AlertBuilder2.() -> Unit): AlertBuilder2 = AlertBuilder2(context).apply(init)

        // Same as create.
        fun alert(context: Context, init: AlertBuilder2.() -> Unit): AlertBuilder2 = create(context, init)
    }
}
