/*
 * Builds a selection dialog entirely in code as a vertical column of four sections: a title, a
 * video area, helper text and an OK button. Each section is wrapped in a 300dp-wide
 * RelativeLayout. Pressing OK turns zone edit mode on through ZoneEditor when the host is a
 * MainActivity, then dismisses the dialog. onCreateDialog applies a frameless style before the
 * framework creates the Dialog that hosts this view. This uses the framework
 * android.app.DialogFragment, so activity is a platform Activity.
 */
package app.dorvofen

import android.widget.Button
import android.widget.TextView
import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norleren.gl.R
import com.norleren.gl.view.activity.MainActivity
import android.ext.setOnClickAction
import ui.addVideoBackground
import androidx.appcompat.content.res.AppCompatResources
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

class SelectionDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        // Assigning the platform value to a non-null Activity adds a runtime null check, so this
        // throws if the fragment is not attached.
        val hostActivity: Activity = activity
        val internals = AnkoInternals
        // Only the root wraps its context with R.style.SelectionDialog. Every child wraps the
        // root's context with theme 0, so each inherits that style.
        val root = _LinearLayout(internals.wrapContextIfNeeded(hostActivity, R.style.SelectionDialog)).apply { orientation = LinearLayout.VERTICAL }

        root.background = AppCompatResources.getDrawable(activity, R.drawable.background_list_container)
        // Centres the fixed-width sections horizontally within the column.
        root.gravity = Gravity.CENTER_HORIZONTAL


        // Title
        val titleContainer = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        val title = TextView(internals.wrapContextIfNeeded(internals.getContext(titleContainer), 0))
        title.textSize = 26f
        title.textColor = Color.BLACK
        title.gravity = Gravity.CENTER
        title.setText(R.string.round_selection)
        internals.addView(titleContainer, title)
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, wrapContent)
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        // margin sets all four sides to 16dp, then the next line raises only the top to 24dp.
        // Swapping the two lines would reset the top to 16dp.
        titleParams.margin = titleContainer.context.dip(16)
        titleParams.topMargin = titleContainer.context.dip(24)
        title.layoutParams = titleParams
        internals.addView(root, titleContainer)
        // The title container is fixed at 300dp wide, and the title is centred inside it.
        titleContainer.layoutParams = LinearLayout.LayoutParams(root.context.dip(300), ViewGroup.LayoutParams.WRAP_CONTENT)

        // Video background
        val videoContainer = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        // The video is played from the R.raw.default_forest resource inside its own container.
        videoContainer.addVideoBackground(R.raw.default_forest)
        internals.addView(root, videoContainer)
        // Fixed 300dp by 150dp, so the video area keeps its size whatever the text lengths.
        videoContainer.layoutParams = LinearLayout.LayoutParams(root.context.dip(300), root.context.dip(150))

        // Helper text
        val helperContainer = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        val helper = TextView(internals.wrapContextIfNeeded(internals.getContext(helperContainer), 0))
        helper.gravity = Gravity.CENTER
        helper.textResource = R.string.select_geokid_helper
        helper.textSize = 20f
        helper.textColor = Color.DKGRAY
        internals.addView(helperContainer, helper)
        val helperParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        helperParams.margin = helperContainer.context.dip(16)
        // setMargins keeps the left and right values just set and writes 16dp for top and bottom,
        // giving 16dp on every side.
        helperParams.setMargins(helperParams.leftMargin, helperContainer.context.dip(16), helperParams.rightMargin, helperContainer.context.dip(16))
        helper.layoutParams = helperParams
        internals.addView(root, helperContainer)
        // Matching 300dp width keeps the helper text aligned with the title and video.
        helperContainer.layoutParams = LinearLayout.LayoutParams(root.context.dip(300), wrapContent)

        // Confirm button
        val buttonContainer = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        val button = Button(internals.wrapContextIfNeeded(internals.getContext(buttonContainer), 0))
        button.textResource = R.string.ok
        button.backgroundResource = R.drawable.selection_button
        button.textSize = 19f
        // activity is read again at click time. If the host is not a MainActivity, edit mode is
        // left unchanged, but dismiss() still runs.
        button.setOnClickAction {
            (activity as? MainActivity)?.let { activity ->
                ZoneEditor.setZoneEditMode(activity, true)
            }
            dismiss()
        }
        // Drops the extra top and bottom font spacing so the label sits tighter in the button.
        button.includeFontPadding = false
        internals.addView(buttonContainer, button)
        val buttonParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        buttonParams.setMargins(buttonParams.leftMargin, buttonContainer.context.dip(24), buttonParams.rightMargin, buttonContainer.context.dip(24))
        buttonParams.margin = buttonContainer.context.dip(16)
        button.layoutParams = buttonParams
        internals.addView(root, buttonContainer)
        // The button container uses the same 300dp width as the other sections, so the column
        // edges line up.
        buttonContainer.layoutParams = LinearLayout.LayoutParams(root.context.dip(300), wrapContent)

        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle must run before super.onCreateDialog, because the dialog is built with whatever
        // style is set at that moment.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogMinWidth)
        return super.onCreateDialog(savedInstanceState)
    }
}
