package app.common

import android.app.Dialog
import android.app.DialogFragment
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import com.norleren.gl.R

/**
 * A waiting dialog for the step [type] names (a request to a member, a permission step of the
 * wizard); [callback] gets whether it ended normally when it is dismissed.
 */
@Suppress("DEPRECATION")
class LoadingDialog(
    private val type: Long,
    private val isWarning: Boolean = false,
    private val callback: ((Boolean) -> Unit)? = null
) : DialogFragment() {
    constructor(type: Int, callback: (Boolean) -> Unit) : this(type.toLong(), false, callback)
    constructor(type: Int) : this(type.toLong())

    private var memberName: String = ""

    fun setMemberName(name: String) {
        memberName = name
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        ProgressDialog(activity).apply {
            setMessage(getString(if (isWarning) R.string.loading_warning else R.string.loading_wait, memberName))
            isIndeterminate = true
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.invoke(true)
    }
}
