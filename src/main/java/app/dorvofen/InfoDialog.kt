/*
 * Shows a frameless, transparent dialog on the right edge of the screen, with an image at the top
 * right and centered text beneath it. A tap on the layout dismisses it. onCreateDialog applies the
 * style and window gravity, and onCreateView builds the layout.
 */
package app.dorvofen

import com.norleren.gl.R
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.geoloc.ui.minDisplaySize
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.internals.AnkoInternals

class InfoDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): RelativeLayout {
        val parentActivity = activity
        val internals = AnkoInternals
        val root = _RelativeLayout(internals.wrapContextIfNeeded(parentActivity, 0)) as View
        val layout = root as _RelativeLayout

        val imageView = ImageView(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        // Id 105 is the anchor for the text's BELOW rule further down, so the two values must
        // change together.
        imageView.id = 105
        imageView.setImageResource(R.drawable.prompt_number_1)
        internals.addView(layout, imageView)
        val imageParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Pins the image to the parent's right edge, matching the window's right gravity.
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        imageView.layoutParams = imageParams

        val textView = TextView(internals.wrapContextIfNeeded(internals.getContext(layout), 0))
        textView.textSize = 20f
        textView.gravity = Gravity.CENTER
        textView.setText(2132017755)
        internals.addView(layout, textView)
        // Text width comes from minDisplaySize, and the height wraps the text.
        val textParams = RelativeLayout.LayoutParams(
            activity.minDisplaySize,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textParams.addRule(RelativeLayout.BELOW, 105)
        textView.layoutParams = textParams

        layout.setOnClickListener { onCloseClick() }
        return root as RelativeLayout
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle must run before super.onCreateDialog, because that call builds the Dialog with
        // the theme set here. Calling setStyle afterwards would not restyle this dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentAppCompatDialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Anchors the window to the right side, centered vertically.
            setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)
        }

        return dialog
    }

    private fun onCloseClick() {
        dismiss()
    }
}
