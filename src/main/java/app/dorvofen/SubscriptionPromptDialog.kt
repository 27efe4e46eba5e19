package app.dorvofen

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
import app.ext.setOnClickAction
import app.geoloc.ui.addVideoBackground
import com.hanks.htextview.line.LineTextView
import com.norleren.gl.view.activity.SubscriptionActivity
import java.util.Timer
import java.util.TimerTask

/**
 * Shows a 300-wide prompt with a title, a looping video box, a description and a subscribe button.
 * While started, it can also flip an animated line of text every 2 seconds.
 */
class SubscriptionPromptDialog : DialogFragment() {

    private var lineTextView: LineTextView? = null
    private var alternate: Boolean = false
    /**
     * A cancelled java.util.Timer cannot schedule again, so every cancel below is followed by a
     * fresh Timer for the next onStart.
     */
    private var timer: Timer = Timer()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val dialog = AlertDialog.Builder(activity, R.style.TransparentAppCompatDialog)
        val parentActivity = activity
        val internals = zc.a_2.a
        val root = xc.a_2.d.a().invoke(internals.l(parentActivity, 0)) as View
        val container = root as xc.I_2
        container.background = j.a_2.b(activity, R.drawable.rounded_corners_dialog)
        xc.r_2.a(container.context, 300)

        val relativeLayoutFactories = xc.c_2.r
        val viewFactories = xc.b_2.X

        // Title
        val titleBox = relativeLayoutFactories.d().invoke(internals.l(internals.g(container), 0)) as View
        val titleLayout = titleBox as xc.K_2
        val titleView = viewFactories.i().invoke(internals.l(internals.g(titleLayout), 0)) as TextView
        titleView.id = R.id.subscriptionPromptId
        titleView.textSize = 26f
        xc.w_2.g(titleView, Color.BLACK)
        titleView.gravity = Gravity.CENTER
        titleView.setText(R.string.unlock_the_featuresText)
        internals.c(titleLayout, titleView)
        val titleParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, xc.p_2.b())
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        xc.p_2.c(titleParams, xc.r_2.a(titleLayout.context, 16))
        titleParams.topMargin = xc.r_2.a(titleLayout.context, 24)
        titleView.layoutParams = titleParams
        internals.c(container, titleBox)
        titleBox.layoutParams = LinearLayout.LayoutParams(
            xc.r_2.a(container.context, 300),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Video background
        val videoBox = relativeLayoutFactories.d().invoke(internals.l(internals.g(container), 0)) as View
        (videoBox as xc.K_2).addVideoBackground(R.raw.subscription_prompt_background)
        internals.c(container, videoBox)
        videoBox.layoutParams = LinearLayout.LayoutParams(
            xc.r_2.a(container.context, 300),
            xc.r_2.a(container.context, 150)
        )

        // Description
        val descriptionBox = relativeLayoutFactories.d().invoke(internals.l(internals.g(container), 0)) as View
        val descriptionLayout = descriptionBox as xc.K_2
        val descriptionView = AppCompatTextView(internals.l(internals.g(descriptionLayout), 0))
        xc.w_2.h(descriptionView, R.string.subscribe_for_more_featuresText)
        // The configured call below replaces these defaults. The text shrinks from 18 sp down to
        // 11 sp, in 1 sp steps, to fit its 300-wide box.
        descriptionView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        descriptionView.setAutoSizeTextTypeUniformWithConfiguration(
            11,
            18,
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        descriptionView.gravity = Gravity.CENTER
        descriptionView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        xc.w_2.g(descriptionView, Color.BLACK)
        internals.c(descriptionLayout, descriptionView)
        val descriptionParams = RelativeLayout.LayoutParams(
            xc.r_2.a(descriptionLayout.context, 300),
            xc.p_2.b()
        )
        xc.p_2.d(descriptionParams, xc.r_2.a(descriptionLayout.context, 16))
        descriptionParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        descriptionView.layoutParams = descriptionParams
        internals.c(container, descriptionBox)
        descriptionBox.layoutParams = LinearLayout.LayoutParams(
            xc.r_2.a(container.context, 300),
            xc.p_2.b()
        )

        // Subscribe button
        val buttonBox = relativeLayoutFactories.d().invoke(internals.l(internals.g(container), 0)) as View
        val buttonLayout = buttonBox as xc.K_2
        val button = viewFactories.a().invoke(internals.l(internals.g(buttonLayout), 0)) as Button
        xc.w_2.h(button, R.string.subscribeText)
        xc.w_2.b(button, R.drawable.button_rounded_corners_gradient)
        button.textSize = 19f
        button.setOnClickAction {
            // Opens SubscriptionActivity with no extras. The dialog stays open behind it.
            zc.a_2.h(activity, SubscriptionActivity::class.java, emptyArray<Pair<String, Any?>>())
        }
        button.includeFontPadding = false
        internals.c(buttonLayout, button)
        val buttonParams = RelativeLayout.LayoutParams(xc.p_2.a(), xc.p_2.b())
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        xc.p_2.c(buttonParams, xc.r_2.a(buttonLayout.context, 16))
        xc.p_2.e(buttonParams, xc.r_2.a(buttonLayout.context, 24))
        button.layoutParams = buttonParams
        internals.c(container, buttonBox)
        buttonBox.layoutParams = LinearLayout.LayoutParams(
            xc.r_2.a(container.context, 300),
            xc.p_2.b()
        )

        internals.b(parentActivity, root)
        dialog.setView(root as LinearLayout)

        return dialog.create()
    }

    override fun onStart() {
        super.onStart()
        // Nothing is scheduled unless lineTextView is set. The timer then stays idle until onStop
        // replaces it.
        if (lineTextView != null) {
            // The first tick runs at once, then one every 2000 ms. TimerTask runs on the timer's
            // own thread, so the update is posted to the UI thread. If the fragment is detached,
            // activity is null and the tick is dropped.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread(LineTextUpdater(this@SubscriptionPromptDialog))
                }
            }, 0, 2000)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops ticks while hidden. Replacing the timer lets the next onStart schedule again
        // without an IllegalStateException.
        timer.cancel()
        timer = Timer()
    }

    /**
     * Runs on the UI thread and shows one of two strings, chosen by dialog.alternate.
     */
    class LineTextUpdater(private val dialog: SubscriptionPromptDialog) : Runnable {
        override fun run() {
            try {
                if (dialog.alternate) {
                    dialog.lineTextView?.animateText(dialog.getString(R.string.subscribeText))
                } else {
                    dialog.lineTextView?.animateText(dialog.getString(2132018344))
                }

                // Flipped only after a successful animateText, so the next tick shows the other
                // string.
                dialog.alternate = !dialog.alternate
            } catch (e: IllegalStateException) {
                dialog.timer.cancel()
                dialog.timer = Timer()
            }
        }
    }
}
