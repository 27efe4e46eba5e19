/*
 * Shows the hint bubble as a dialog placed at screen coordinates that are set before it is shown,
 * and a process-wide flag records whether it is up. onCreateDialog builds the bubble, and
 * onDismiss clears the flag and runs the caller's action.
 */
package dialogs

import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.norleren.gl.R

/**
 * The one-time hint over the member bar: a bubble whose top is at [setTop] and whose middle is at
 * [setCenterX] (screen pixels), telling that tapping a member follows them.
 */
@Suppress("DEPRECATION")
class DoubleTapDialog : DialogFragment() {
    companion object {
        /**
         * Shared by all instances, so isShown answers for the hint as a whole.
         */
        private var shown = false

        fun isShown() = shown
    }

    private var top = 0
    private var centerX = 0f
    private var onDismiss: () -> Unit = {}

    fun setTop(top: Int) { this.top = top }

    fun setCenterX(x: Float) { centerX = x }

    fun setOnDismiss(action: () -> Unit) { onDismiss = action }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        shown = true
        val text = TextView(activity).apply {
            setText(R.string.double_tap_hint)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setPadding(24, 16, 24, 16)
            setOnClickListener { dismiss() }
        }
        return Dialog(activity).apply {
            setContentView(text)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.attributes = window?.attributes?.also {
                it.gravity = Gravity.TOP or Gravity.START
                it.y = top
                // Moves the bubble left by half the measured text width plus the 24 px left
                // padding, so its middle sits at centerX: with centerX 300 and text 200 wide, x is
                // 300 − 100 − 24 = 176. A negative result is clamped to 0.
                it.x = (centerX - text.paint.measureText(text.text.toString()) / 2 - 24).toInt().coerceAtLeast(0)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        shown = false
        onDismiss()
    }
}
