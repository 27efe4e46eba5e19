/*
 * Builds a subscription prompt as an AlertDialog whose custom view is a vertical column of four
 * 300dp-wide boxes: title, video background, autosized description and a button that opens
 * SubscriptionActivity. While the dialog is started and lineTextView is set, a Timer fires every
 * two seconds. Each tick posts LineTextUpdater to the UI thread, which swaps the animated text
 * between two strings. onStop cancels and replaces the Timer so onStart can schedule again.
 * onDestroy only cancels it.
 */
package app.dorvofen

import com.norleren.gl.R
import org.jetbrains.anko.startActivity
import android.app.AlertDialog
import android.app.DialogFragment
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import android.ext.setOnClickAction
import ui.addVideoBackground
import com.hanks.htextview.line.LineTextView
import com.norleren.gl.view.activity.SubscriptionActivity
import java.util.Timer
import java.util.TimerTask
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

class SubscriptionPromptDialog : DialogFragment() {

    /**
     * Target of the animated text swap; while it is null, onStart schedules nothing.
     */
    private var lineTextView: LineTextView? = null
    /**
     * Picks which of the two strings LineTextUpdater shows next, and flips after every update.
     */
    private var alternate: Boolean = false
    /**
     * A cancelled java.util.Timer cannot schedule again, so every cancel below but the one in
     * onDestroy is followed by a fresh Timer for the next onStart.
     */
    private var timer: Timer = Timer()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val dialog = AlertDialog.Builder(activity, R.style.TransparentAppCompatDialog)
        val parentActivity = activity
        val internals = AnkoInternals
        val root = _LinearLayout(internals.wrapContextIfNeeded(parentActivity, 0)).apply { orientation = LinearLayout.VERTICAL } as View
        val container = root as _LinearLayout
        container.background = AppCompatResources.getDrawable(activity, R.drawable.rounded_corners_dialog)
        container.context.dip(300)


        // Title
        val titleBox = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as View
        val titleLayout = titleBox as _RelativeLayout
        val titleView = TextView(internals.wrapContextIfNeeded(internals.getContext(titleLayout), 0))
        titleView.id = R.id.subscriptionPromptId
        titleView.textSize = 26f
        titleView.textColor = Color.BLACK
        titleView.gravity = Gravity.CENTER
        titleView.setText(R.string.unlock_the_featuresText)
        internals.addView(titleLayout, titleView)
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, wrapContent)
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        titleParams.margin = titleLayout.context.dip(16)
        // Overrides only the top of the 16dp margin set above, leaving 24dp top and 16dp on the
        // other sides.
        titleParams.topMargin = titleLayout.context.dip(24)
        titleView.layoutParams = titleParams
        internals.addView(container, titleBox)
        titleBox.layoutParams = LinearLayout.LayoutParams(
            container.context.dip(300),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Video background
        val videoBox = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as View
        (videoBox as _RelativeLayout).addVideoBackground(R.raw.subscription_prompt_background)
        internals.addView(container, videoBox)
        // The video box has a fixed size of 300 by 150dp.
        videoBox.layoutParams = LinearLayout.LayoutParams(
            container.context.dip(300),
            container.context.dip(150)
        )

        // Description
        val descriptionBox = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as View
        val descriptionLayout = descriptionBox as _RelativeLayout
        val descriptionView = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(descriptionLayout), 0))
        descriptionView.textResource = R.string.subscribe_for_more_featuresText
        // Turns on uniform autosizing. The next call replaces the default range with 11 to 18sp in
        // 1sp steps, so the text shrinks to fit its box.
        descriptionView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        descriptionView.setAutoSizeTextTypeUniformWithConfiguration(
            11,
            18,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        descriptionView.gravity = Gravity.CENTER
        descriptionView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        descriptionView.textColor = Color.BLACK
        internals.addView(descriptionLayout, descriptionView)
        val descriptionParams = RelativeLayout.LayoutParams(
            descriptionLayout.context.dip(300),
            wrapContent
        )
        // Keeps the current top and bottom margins and sets 16dp on the left and right.
        descriptionParams.setMargins(descriptionLayout.context.dip(16), descriptionParams.topMargin, descriptionLayout.context.dip(16), descriptionParams.bottomMargin)
        descriptionParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        descriptionView.layoutParams = descriptionParams
        internals.addView(container, descriptionBox)
        descriptionBox.layoutParams = LinearLayout.LayoutParams(
            container.context.dip(300),
            wrapContent
        )

        // Subscribe button
        val buttonBox = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(container), 0)) as View
        val buttonLayout = buttonBox as _RelativeLayout
        val button = Button(internals.wrapContextIfNeeded(internals.getContext(buttonLayout), 0))
        button.textResource = R.string.subscribeText
        button.backgroundResource = R.drawable.button_rounded_corners_gradient
        button.textSize = 19f
        button.setOnClickAction {
            activity.startActivity<SubscriptionActivity>()
        }
        button.includeFontPadding = false
        internals.addView(buttonLayout, button)
        val buttonParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        buttonParams.margin = buttonLayout.context.dip(16)
        // Replaces the top and bottom of the 16dp margin with 24dp, so the result is 16, 24, 16,
        // 24 for left, top, right, bottom.
        buttonParams.setMargins(buttonParams.leftMargin, buttonLayout.context.dip(24), buttonParams.rightMargin, buttonLayout.context.dip(24))
        button.layoutParams = buttonParams
        internals.addView(container, buttonBox)
        buttonBox.layoutParams = LinearLayout.LayoutParams(
            container.context.dip(300),
            wrapContent
        )

        // The whole column becomes the alert's custom view, and create builds the AlertDialog from
        // the builder.
        dialog.setView(root as LinearLayout)

        return dialog.create()
    }

    override fun onStart() {
        super.onStart()
        if (lineTextView != null) {
            // The first run comes at once, then one every 2000ms. The task only posts to the UI
            // thread, and a null activity after detaching skips the post.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread(LineTextUpdater(this@SubscriptionPromptDialog))
                }
            }, 0, 2000)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the text swaps while the dialog is not started.
        timer.cancel()
        timer = Timer()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    /**
     * A Runnable run on the UI thread. As a nested class it reads and writes the dialog's private
     * alternate, lineTextView and timer.
     */
    class LineTextUpdater(private val dialog: SubscriptionPromptDialog) : Runnable {
        override fun run() {
            try {
                // When alternate is true it shows subscribeText, otherwise the other resource, and
                // then flips the flag. The two texts therefore take turns on each two-second tick.
                if (dialog.alternate) {
                    dialog.lineTextView?.animateText(dialog.getString(R.string.subscribeText))
                } else {
                    dialog.lineTextView?.animateText(dialog.getString(2132018344))
                }

                dialog.alternate = !dialog.alternate
            } catch (e: IllegalStateException) {
                dialog.timer.cancel()
                dialog.timer = Timer()
            }
        }
    }
}
