/*
 * Shows a full-screen dimmed overlay with an upside-down hand animation placed from caller-set
 * offsets, plus a hint text below it; a tap on the overlay dismisses it. A companion flag tracks
 * whether an instance is up. onCreateDialog and onCreateView set the flag, and onDismiss and
 * onDestroy clear it. onDismiss and onDestroy also both run onDismissCallback. topOffset and
 * leftOffset are read only in onCreateView, so callers must set them before the view is created.
 */
package app.dorvofen

import com.norleren.gl.R
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.geoloc.ui.maxDisplaySize
import app.geoloc.ui.minDisplaySize
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin

class AddZoneDialog : DialogFragment() {

    companion object {
        /**
         * Shared by every instance, so whichever lifecycle step ran last on any instance decides
         * what isShowing returns.
         */
        private var visible: Boolean = false
        fun isShowing() = AddZoneDialog.visible
    }

    /**
     * Pixel position the hand animation is placed against, read once in onCreateView; changing it
     * after the view exists moves nothing.
     */
    var topOffset: Int = 0
    var leftOffset: Float = 0f
    
    // Callback для уведомления о закрытии диалога
    var onDismissCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        AddZoneDialog.visible = true
        val window = dialog.window

        if (window != null) {
            window.apply {
                setGravity(Gravity.CENTER)
                // Sizes the window to the full display in pixels, so the dim and the transparent
                // background cover the whole screen.
                setLayout(
                    resources.displayMetrics.widthPixels,
                    resources.displayMetrics.heightPixels
                )

                setBackgroundDrawableResource(android.R.color.transparent)
                setDimAmount(0.7f) // Задаем прозрачность темного фона (от 0 до 1)
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AddZoneDialog.visible = true

        val parentActivity = activity
        val internals = AnkoInternals
        // Root frame sized minDisplaySize by maxDisplaySize; the content column below gets the
        // same size, so it fills the frame.
        val root = _FrameLayout(internals.wrapContextIfNeeded(parentActivity, 0)) as View
        val frame = root as _FrameLayout
        frame.layoutParams = ViewGroup.LayoutParams(
            activity.minDisplaySize,
            activity.maxDisplaySize
        )

        val content = _LinearLayout(internals.wrapContextIfNeeded(internals.getContext(frame), 0)).apply { orientation = LinearLayout.VERTICAL } as View
        val contentLayout = content as _LinearLayout

        val gifView = ImageView(internals.wrapContextIfNeeded(internals.getContext(contentLayout), 0))
        gifView.id = 105
        gifView.scaleType = ImageView.ScaleType.FIT_CENTER
        gifView.setImageResource(R.drawable.animation_hand_pull_down)
        internals.addView(contentLayout, gifView)
        gifView.layoutParams = LinearLayout.LayoutParams(
            contentLayout.context.dip(200),
            contentLayout.context.dip(200)
        )
        // Shifts the 200dp image relative to the offsets: at density 2 with leftOffset 300 and
        // topOffset 500, x = 300 + 4 - 220 = 84 and y = 500 - 360 = 140.
        gifView.x = leftOffset + contentLayout.context.dip(2) - contentLayout.context.dip(110)
        gifView.y = topOffset.toFloat() - contentLayout.context.dip(180)
        // Turns the drawable upside down.
        gifView.rotation = 180f

        val x = gifView.x
        val y = gifView.y
        Log.d("Show addZone", "gifView: x - $x, y - $y, screenH - ${activity.maxDisplaySize}")

        val hintView = TextView(internals.wrapContextIfNeeded(internals.getContext(contentLayout), 0))
        hintView.textSize = 25f
        hintView.gravity = Gravity.CENTER
        hintView.setText(R.string.tap_here_to_start_a_tourText)
        internals.addView(contentLayout, hintView)
        val hintParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // A 50dp margin on every side keeps the hint away from the column edges.
        hintParams.margin = contentLayout.context.dip(50)
        hintView.layoutParams = hintParams

        // The column spans the whole frame, so a tap anywhere on the overlay dismisses the dialog.
        contentLayout.setOnClickListener { onCloseClick() }
        internals.addView(frame, content)
        content.layoutParams = FrameLayout.LayoutParams(
            activity.minDisplaySize,
            activity.maxDisplaySize
        )

        return root as FrameLayout
    }

    private fun onCloseClick() {
        dismiss()
    }

    /**
     * onDismiss also runs onDismissCallback, so a dialog that is dismissed and then destroyed
     * calls it once from each method.
     */
    override fun onDestroy() {
        super.onDestroy()

        // Вызываем callback при уничтожении фрагмента
        onDismissCallback?.invoke()

        AddZoneDialog.visible = false
    }

    override fun onDismiss(dialogInterface: DialogInterface) {

        super.onDismiss(dialogInterface)

        // The flag is cleared before the callback runs, so isShowing already returns false inside
        // the callback.
        AddZoneDialog.visible = false

        // Вызываем callback при закрытии диалога
        onDismissCallback?.invoke()
    }
}
