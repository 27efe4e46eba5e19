// Stand-in for Anko (not served here): alert { } builds a platform AlertDialog.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * This interface has fewer members than Anko's AlertBuilder: no buttons with string text, no
 * items, icon, custom view or build().
 */
interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context
    var title: CharSequence
    var titleResource: Int
    var message: CharSequence
    var messageResource: Int
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun show(): D
}

class AndroidAlertBuilder(override val ctx: Context) : AlertBuilder<AlertDialog> {
    private val builder = AlertDialog.Builder(ctx)
    /**
     * Reading these properties throws at run time here, whereas Anko marks their getters
     * deprecated at error level, so such a read does not compile.
     */
    override var title: CharSequence
        get() = throw UnsupportedOperationException("title has no getter")
        set(v) { builder.setTitle(v) }
    override var titleResource: Int
        get() = throw UnsupportedOperationException("titleResource has no getter")
        set(v) { builder.setTitle(v) }
    override var message: CharSequence
        get() = throw UnsupportedOperationException("message has no getter")
        set(v) { builder.setMessage(v) }
    override var messageResource: Int
        get() = throw UnsupportedOperationException("messageResource has no getter")
        set(v) { builder.setMessage(v) }
    override fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }
    override fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }
    override fun show(): AlertDialog = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder<DialogInterface>.() -> Unit)? = null) =
    AndroidAlertBuilder(this).apply { this.message = message; title?.let { this.title = it }; init?.invoke(this) }

fun Context.alert(messageResource: Int, titleResource: Int? = null, init: (AlertBuilder<DialogInterface>.() -> Unit)? = null) =
    AndroidAlertBuilder(this).apply { this.messageResource = messageResource; titleResource?.let { this.titleResource = it }; init?.invoke(this) }

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply(init)
