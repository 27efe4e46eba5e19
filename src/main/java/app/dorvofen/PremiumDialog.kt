/*
 * Builds a premium prompt dialog in code: a header title, a 150 dp video strip chosen by the
 * message resource, the message, a label, and a button that opens SubscriptionActivity with
 * request code 7 and then dismisses. Each attach logs an analytics event through the settings
 * object. The timer, the toggled flag and messageView are internal so that PremiumDialogTicker can
 * alternate the message text. onStart schedules ticks only when messageView is set, onStop cancels
 * and replaces the timer, and onDestroy cancels it.
 */
package app.dorvofen

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.hanks.htextview.line.LineTextView
import com.norleren.gl.R
import com.norleren.gl.view.activity.SubscriptionActivity
import android.ext.setOnClickAction
import ui.addVideoBackground
import util.getSettings
import java.util.Timer
import java.util.TimerTask
import android.content.Intent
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

/**
 * Both parameters have defaults, so Kotlin also generates the no-argument constructor; a titleRes
 * of 0 means no message text.
 */
class PremiumDialog(private val titleRes: Int = 0, private val labelRes: Int = 2132018351) : DialogFragment() {

    /**
     * Zero selects the default header text in onCreateDialog; setStyleRes must run before the
     * dialog is created to have any effect.
     */
    private var styleRes: Int = 0

    internal var messageView: LineTextView? = null
    internal var toggled: Boolean = false
    /**
     * Replaced after each cancel, since a cancelled java.util.Timer throws IllegalStateException
     * on any new schedule.
     */
    internal var timer = Timer()

    // Background video that matches the message text
    private fun getVideoRes(): Int {
        // Only the two listed message ids have their own video; 0 and every other id use the last
        // one.
        return when (titleRes) {
            R.string.task_extended -> 2131951624
            R.string.premium_tip -> 2131951657
            else -> 2131951663
        }
    }

    fun setStyleRes(styleRes: Int) {
        this.styleRes = styleRes
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Runs on every attach; a null context skips the logging.
        context?.getSettings()?.logEvent("premium_request_dialog", null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Second argument is the builder's theme resource; the root built below becomes the
        // dialog's view just before create.
        val builder = AlertDialog.Builder(activity, 2132083037)

        val internals = AnkoInternals
        val root = _LinearLayout(internals.wrapContextIfNeeded(activity, 0)).apply { orientation = LinearLayout.VERTICAL }

        root.setBackground(AppCompatResources.getDrawable(activity, 2131230950))


        val r_c = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))

        val tv = TextView(internals.wrapContextIfNeeded(internals.getContext(r_c), 0))

        tv.textResource = if (styleRes == 0) 2132017656 else styleRes
        tv.setId(R.id.tv_header_title)
        tv.textSize = 26f
        tv.textColor = Color.BLACK
        tv.setGravity(Gravity.CENTER)

        internals.addView(r_c, tv)
        // -2 is WRAP_CONTENT. Each setMargins call keeps the sides the other one set, so together
        // they give 8 dp left and right and 16 dp top and bottom.
        tv.setLayoutParams(RelativeLayout.LayoutParams(-2, wrapContent).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            this.setMargins(r_c.getContext().dip(8), this.topMargin, r_c.getContext().dip(8), this.bottomMargin)
            this.setMargins(this.leftMargin, r_c.getContext().dip(16), this.rightMargin, r_c.getContext().dip(16))
        })

        internals.addView(root, r_c)
        r_c.setLayoutParams(LinearLayout.LayoutParams(matchParent, -2))

        val r_c2 = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))

        // The strip is filled with the video before it joins the root, and is then pinned at a
        // height of 150 dp.
        r_c2.addVideoBackground(getVideoRes())

        internals.addView(root, r_c2)

        r_c2.layoutParams = LinearLayout.LayoutParams(matchParent,
                root.getContext().dip(150)
        )

        val r_c3 = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        val htv = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(r_c3), 0))

        htv.setGravity(Gravity.CENTER)

        // With titleRes 0 the message text stays empty.
        if (titleRes != 0) htv.textResource = titleRes
        htv.textColor = Color.DKGRAY
        htv.setTextSize(20F)

        htv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // Uniform autosize scales this text between 14 and 20 sp in 1 sp steps to fit its bounds.
        htv.setAutoSizeTextTypeUniformWithConfiguration(14,
                20,
                1,
                TypedValue.COMPLEX_UNIT_SP)

        htv.textAlignment = View.TEXT_ALIGNMENT_CENTER

        internals.addView(r_c3, htv)

        htv.layoutParams = RelativeLayout.LayoutParams(wrapContent,
                wrapContent).apply {
            this.margin = r_c3.getContext().dip(16)
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }

        internals.addView(root, r_c3)
        r_c3.layoutParams = LinearLayout.LayoutParams(wrapContent,
                wrapContent)

        val r_c4 = _RelativeLayout(internals.wrapContextIfNeeded(internals.getContext(root), 0))
        val tv2 = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(r_c4), 0))

        tv2.setGravity(Gravity.CENTER)

        tv2.textResource = labelRes
        tv2.textColor = Color.DKGRAY
        tv2.setTextSize(20F)

        tv2.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        tv2.setAutoSizeTextTypeUniformWithConfiguration(14,
                20,
                1,
                TypedValue.COMPLEX_UNIT_SP)

        internals.addView(r_c4, tv2)

        tv2.layoutParams = RelativeLayout.LayoutParams(wrapContent,
                wrapContent).apply {
            this.margin = r_c4.getContext().dip(16)
            bottomMargin = r_c4.getContext().dip(16)
        }

        internals.addView(root, r_c4)
        r_c4.layoutParams = LinearLayout.LayoutParams(
                wrapContent,
                wrapContent)

        val tv3 = Button(internals.wrapContextIfNeeded(internals.getContext(root), 0))

        tv3.textResource = 2132017657
        tv3.textSize = 19f

        tv3.backgroundResource = 2131230912

        tv3.setOnClickAction {
            // Started from the host activity, so the result for request code 7 arrives in that
            // activity's onActivityResult and not in this fragment; the dialog is dismissed right
            // after launching.
            activity.startActivityForResult(Intent(activity, SubscriptionActivity::class.java), 7)
            dismiss()
        }
        internals.addView(root, tv3)
        tv3.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            this.setMargins(root.getContext().dip(16), this.topMargin, root.getContext().dip(16), this.bottomMargin)
        }


        builder.setView(root)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Switches the message text every two seconds
        if (messageView != null) {
            // Delay 0 fires the first tick at once, then one every 2000 ms at a fixed rate. The
            // task runs on the timer thread, so it posts the ticker to the UI thread; with no
            // activity the tick is dropped.
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread(PremiumDialogTicker(this@PremiumDialog))
                }
            }, 0, 2000)
        }
    }

    override fun onStop() {
        super.onStop()
        timer.cancel()
        // A fresh timer lets the next onStart schedule again after this cancel.
        timer = Timer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels whichever timer is current; no replacement is made because the fragment is being
        // destroyed.
        timer.cancel()
    }
}
