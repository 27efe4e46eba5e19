package app.dorvofen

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
import ext.setOnClickAction
import ui.addVideoBackground

/**
 * Frameless dialog with a title, a video, helper text and an OK button that puts MainActivity into
 * zone edit mode.
 */
class SelectionDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        // The fragment must be attached here. Assigning to the non-null Activity type makes a null
        // activity throw.
        val hostActivity: Activity = activity
        val internals = zc.a_2.a
        val root = xc.a_2.d.a().invoke(internals.l(hostActivity, R.style.SelectionDialog))

        root.background = j.a_2.b(activity, R.drawable.background_list_container)
        root.gravity = Gravity.CENTER_HORIZONTAL

        val containers = xc.c_2.r
        val widgets = xc.b_2.X

        // Title
        val titleContainer = containers.d().invoke(internals.l(internals.g(root), 0))
        val title = widgets.i().invoke(internals.l(internals.g(titleContainer), 0))
        title.textSize = 26f
        xc.w_2.g(title, Color.BLACK)
        title.gravity = Gravity.CENTER
        title.setText(R.string.round_selection)
        internals.c(titleContainer, title)
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, xc.p_2.b())
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        xc.p_2.c(titleParams, xc.r_2.a(titleContainer.context, 16))
        titleParams.topMargin = xc.r_2.a(titleContainer.context, 24)
        title.layoutParams = titleParams
        internals.c(root, titleContainer)
        // Every section is 300 dp wide, so all sections line up under the root's horizontal
        // centering.
        titleContainer.layoutParams = LinearLayout.LayoutParams(xc.r_2.a(root.context, 300), ViewGroup.LayoutParams.WRAP_CONTENT)

        // Video background
        val videoContainer = containers.d().invoke(internals.l(internals.g(root), 0))
        videoContainer.addVideoBackground(R.raw.default_forest)
        internals.c(root, videoContainer)
        // Fixed at 300 x 150 dp so the video area keeps its size whatever the clip is.
        videoContainer.layoutParams = LinearLayout.LayoutParams(xc.r_2.a(root.context, 300), xc.r_2.a(root.context, 150))

        // Helper text
        val helperContainer = containers.d().invoke(internals.l(internals.g(root), 0))
        val helper = widgets.i().invoke(internals.l(internals.g(helperContainer), 0))
        helper.gravity = Gravity.CENTER
        xc.w_2.h(helper, R.string.select_geokid_helper)
        helper.textSize = 20f
        xc.w_2.g(helper, Color.DKGRAY)
        internals.c(helperContainer, helper)
        val helperParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        xc.p_2.c(helperParams, xc.r_2.a(helperContainer.context, 16))
        xc.p_2.e(helperParams, xc.r_2.a(helperContainer.context, 16))
        helper.layoutParams = helperParams
        internals.c(root, helperContainer)
        helperContainer.layoutParams = LinearLayout.LayoutParams(xc.r_2.a(root.context, 300), xc.p_2.b())

        // Confirm button
        val buttonContainer = containers.d().invoke(internals.l(internals.g(root), 0))
        val button = widgets.a().invoke(internals.l(internals.g(buttonContainer), 0))
        xc.w_2.h(button, R.string.ok)
        xc.w_2.b(button, R.drawable.selection_button)
        button.textSize = 19f
        // If the host is not a MainActivity, edit mode is not entered, but the dialog still
        // closes.
        button.setOnClickAction {
            (activity as? MainActivity)?.let { activity ->
                ZoneEditor.setZoneEditMode(activity, true)
            }
            // Dismissed only after edit mode is switched on, while activity is still reachable.
            dismiss()
        }
        button.includeFontPadding = false
        internals.c(buttonContainer, button)
        val buttonParams = RelativeLayout.LayoutParams(xc.p_2.a(), xc.p_2.b())
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        xc.p_2.e(buttonParams, xc.r_2.a(buttonContainer.context, 24))
        xc.p_2.c(buttonParams, xc.r_2.a(buttonContainer.context, 16))
        button.layoutParams = buttonParams
        internals.c(root, buttonContainer)
        buttonContainer.layoutParams = LinearLayout.LayoutParams(xc.r_2.a(root.context, 300), xc.p_2.b())

        internals.b(hostActivity, root)
        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style has to be set before super builds the dialog, because the dialog takes its
        // theme at creation.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogMinWidth)
        return super.onCreateDialog(savedInstanceState)
    }
}
