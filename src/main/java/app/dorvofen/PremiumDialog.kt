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
import ext.setOnClickAction
import util.addVideoBackground
import util.getSettings
import java.util.Timer
import java.util.TimerTask

/**
 * titleRes defaults to 0, which selects the fallback video and sets no title text.
 */
class PremiumDialog(private val titleRes: Int = 0, private val labelRes: Int = 2132018351) : DialogFragment() {

    private var styleRes: Int = 0

    internal var messageView: LineTextView? = null
    internal var toggled: Boolean = false
    internal var timer = Timer()

    // Background video that matches the message text
    private fun getVideoRes(): Int {
        // Any unmatched title, including 0, gets the last video.
        return when (titleRes) {
            2132017663 -> 2131951624
            2132017666 -> 2131951657
            else -> 2131951663
        }
    }

    /**
     * Takes effect only if set before onCreateDialog; 0 keeps the default header text.
     */
    fun setStyleRes(styleRes: Int) {
        this.styleRes = styleRes
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Logged on every attach, so re-attaching the same instance logs again.
        context?.getSettings()?.logEvent("premium_request_dialog", null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, 2132083037)

        val internals = zc.a_2.a
        val root = xc.a_2.d.a().invoke(internals.l(activity, 0)) as xc.I_2

        root.setBackground(j.a_2.b(activity, 2131230950))

        val groupFactories = xc.c_2.r
        val viewFactories = xc.b_2.X

        val r_c = groupFactories.d().invoke(internals.l(internals.g(root), 0)) as xc.K_2

        val tv = viewFactories.i().invoke(internals.l(internals.g(r_c), 0)) as TextView

        xc.w_2.h(tv, if (styleRes == 0) 2132017656 else styleRes)
        tv.setId(R.id.tv_header_title)
        tv.textSize = 26f
        xc.w_2.g(tv, Color.BLACK)
        tv.setGravity(Gravity.CENTER)

        internals.c(r_c, tv)
        // -2 is WRAP_CONTENT.
        tv.setLayoutParams(RelativeLayout.LayoutParams(-2, xc.p_2.b()).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            xc.p_2.d(this, xc.r_2.a(r_c.getContext(), 8))
            xc.p_2.e(this, xc.r_2.a(r_c.getContext(), 16))
        })

        internals.c(root, r_c)
        r_c.setLayoutParams(LinearLayout.LayoutParams(xc.p_2.a(), -2))

        val r_c2 = groupFactories.d().invoke(internals.l(internals.g(root), 0)) as xc.K_2

        r_c2.addVideoBackground(getVideoRes())

        internals.c(root, r_c2)

        // The video strip has a fixed 150 dp height.
        r_c2.layoutParams = LinearLayout.LayoutParams(xc.p_2.a(),
                xc.r_2.a(root.getContext(), 150)
        )

        val r_c3 = groupFactories.d().invoke(internals.l(internals.g(root), 0)) as xc.K_2
        val htv = AppCompatTextView(internals.l(internals.g(r_c3), 0))

        htv.setGravity(Gravity.CENTER)

        xc.w_2.h(htv, titleRes)
        xc.w_2.g(htv, Color.DKGRAY)
        htv.setTextSize(20F)

        htv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        // Text starts at 20 sp and shrinks in 1 sp steps down to 14 sp to fit.
        htv.setAutoSizeTextTypeUniformWithConfiguration(14,
                20,
                1,
                TypedValue.COMPLEX_UNIT_SP)

        htv.textAlignment = View.TEXT_ALIGNMENT_CENTER

        internals.c(r_c3, htv)

        htv.layoutParams = RelativeLayout.LayoutParams(xc.p_2.b(),
                xc.p_2.b()).apply {
            xc.p_2.c(this, xc.r_2.a(r_c3.getContext(), 16))
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }

        internals.c(root, r_c3)
        r_c3.layoutParams = LinearLayout.LayoutParams(xc.p_2.b(),
                xc.p_2.b())

        val r_c4 = groupFactories.d().invoke(internals.l(internals.g(root), 0)) as xc.K_2
        val tv2 = AppCompatTextView(internals.l(internals.g(r_c4), 0))

        tv2.setGravity(Gravity.CENTER)

        xc.w_2.h(tv2, labelRes)
        xc.w_2.g(tv2, Color.DKGRAY)
        tv2.setTextSize(20F)

        tv2.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
        tv2.setAutoSizeTextTypeUniformWithConfiguration(14,
                20,
                1,
                TypedValue.COMPLEX_UNIT_SP)

        internals.c(r_c4, tv2)

        tv2.layoutParams = RelativeLayout.LayoutParams(xc.p_2.b(),
                xc.p_2.b()).apply {
            xc.p_2.c(this, xc.r_2.a(r_c4.getContext(), 16))
            bottomMargin = xc.r_2.a(r_c4.getContext(), 16)
        }

        internals.c(root, r_c4)
        r_c4.layoutParams = LinearLayout.LayoutParams(
                xc.p_2.b(),
                xc.p_2.b())

        val tv3 = viewFactories.a().invoke(internals.l(internals.g(root), 0)) as Button

        xc.w_2.h(tv3, 2132017657)
        tv3.textSize = 19f

        xc.w_2.b(tv3, 2131230912)

        // Opens SubscriptionActivity with request value 7, then closes this dialog.
        tv3.setOnClickAction {
            zc.a_2.i(activity, SubscriptionActivity::class.java, 7, arrayOf())
            dismiss()
        }
        internals.c(root, tv3)
        tv3.layoutParams = LinearLayout.LayoutParams(xc.p_2.a(), xc.p_2.b()).apply {
            xc.p_2.d(this, xc.r_2.a(root.getContext(), 16))
        }

        internals.b(activity, root)

        // The root must be fully built before it is handed to the builder.
        builder.setView(root)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // Switches the message text every two seconds
        if (messageView != null) {
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // Views may only be touched on the UI thread; if the activity is gone the tick
                    // is skipped.
                    activity?.runOnUiThread(PremiumDialogTicker(this@PremiumDialog))
                }
            }, 0, 2000)
        }
    }

    override fun onStop() {
        super.onStop()
        // A cancelled Timer rejects new tasks, so a fresh one is needed for the next onStart.
        timer.cancel()
        timer = Timer()
    }
}
