/*
 * Builds a rating dialog in code: a title bar on a rounded body holding a row of four icon
 * buttons, plus a text input and an OK button that start hidden. The first two buttons dismiss the
 * dialog and try to open the app's store page. The other two call showStep, which swaps the button
 * row for the input and OK button, retitles the dialog and opens the keyboard on the input. The
 * view fields are filled by onCreateView and read by showStep, so showStep only has an effect
 * after the view is built. onCreateDialog sets the frameless style and makes the window focusable,
 * so the input can take text.
 */
package app.dorvofen

import android.app.Dialog
import android.app.DialogFragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import app.geoloc.R
import app.geoloc.ui.minDisplaySize

import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.childrenSequence
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.internals.AnkoInternals
import android.ext.setOnClickAction
import android.ext.showKeyboard

class RateDialogFragment : DialogFragment() {

    /**
     * The four view references stay null until onCreateView assigns them, which is why showStep
     * reaches them only through safe calls.
     */
    private var titleView: TextView? = null
    private var messageInput: EditText? = null
    private var okButton: TextView? = null
    private var buttonBar: LinearLayout? = null

    /**
     * Set by showStep to 3 or 2, depending on which of the last two buttons was pressed.
     */
    private var currentStep = 0

    /**
     * Each child is built with a context taken from its parent, added to that parent, and only
     * then given layout params of the parent's type, so the params take effect under that parent.
     */
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        // Root
        val root = _LinearLayout(AnkoInternals.wrapContextIfNeeded(activity, 0)).apply { orientation = LinearLayout.VERTICAL }
        root.gravity = Gravity.CENTER

        // Title bar
        val titleBar = _RelativeLayout(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)
        )
        val title = TextView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(titleBar), 0)
        )
        title.textResource = 2132018025
        title.textSize = 14f
        title.textAlignment = View.TEXT_ALIGNMENT_CENTER
        AnkoInternals.addView(titleBar, title)
        val titleParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        titleParams.margin = titleBar.context.dip(16)
        title.layoutParams = titleParams
        titleView = title
        val titleBackground = GradientDrawable()
        titleBackground.setColor(ContextCompat.getColor(activity, R.color.lightBlue))
        // Only the top corners are rounded
        titleBackground.cornerRadii = FloatArray(8) { if (it < 4) titleBar.context.dip(16).toFloat() else 0f }
        titleBar.backgroundDrawable = titleBackground
        AnkoInternals.addView(root, titleBar)
        titleBar.layoutParams = LinearLayout.LayoutParams(matchParent, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Button body
        val body = _LinearLayout(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)
        ).apply { orientation = LinearLayout.VERTICAL }
        body.gravity = Gravity.CENTER_HORIZONTAL

        // Four choice buttons
        val bar = _LinearLayout(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(body), 0)
        )
        val shops = listOf(
            Triple(2132018470, R.drawable.google_play, { openStore() }),
            Triple(2132018464, R.drawable.russtore, { openStore() }),
            Triple(2132018469, R.drawable.slashapps, { showStep(3) }),
            Triple(2132018460, R.drawable.huawei, { showStep(2) }),
        )
        // Each Triple splits into a label resource, an icon and the click action; the icon goes in
        // the top slot, so it is drawn above the label.
        shops.forEach { (textRes, icon, action) ->
            val button = AppCompatButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bar), 0))
            button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            button.setOnClickAction { action() }
            button.textResource = textRes
            AnkoInternals.addView(bar, button)
        }
        // Give every button a quarter of the display width; the bar loses its padding
        bar.childrenSequence().forEach {
            if (it is AppCompatButton) {
                // Clearing the background leaves only the icon and label visible on each button.
                it.backgroundDrawable = null
                it.textSize = 10f
                // Example: with a minimum display size of 1080 px at density 3, dip(8) is 24, so
                // each button is 270 - 24 = 246 px. Four of them give 984 px, the same as the body
                // width of 1080 - 96 set below.
                val buttonWidth = activity.minDisplaySize / 4 - bar.context.dip(8)
                val buttonParams = LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
                bar.setPadding(0, 0, 0, 0)
                it.layoutParams = buttonParams
            }
        }
        AnkoInternals.addView(body, bar)
        val barParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        barParams.verticalMargin = body.context.dip(16)
        bar.layoutParams = barParams
        buttonBar = bar

        // Hidden: input + OK
        val input = AppCompatEditText(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(body), 0))
        // Stays hidden until showStep shows it; maxHeight keeps long text from growing the dialog
        // past 100 dp.
        input.visibility = View.GONE
        input.textSize = 12f
        val inputParams = LinearLayout.LayoutParams(matchParent, LinearLayout.LayoutParams.WRAP_CONTENT)
        inputParams.margin = input.context.dip(8)
        input.maxHeight = input.context.dip(100)
        input.layoutParams = inputParams
        // showStep calls performClick on this view, so this handler also runs when the message
        // step opens, giving the input focus and raising the keyboard without a tap.
        input.setOnClickAction {
            it.requestFocus()
            (it as EditText).showKeyboard()
        }
        AnkoInternals.addView(body, input)
        messageInput = input

        val ok = TextView(
            AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(body), 0)
        )
        ok.gravity = Gravity.CENTER
        ok.visibility = View.GONE
        ok.textResource = android.R.string.ok
        ok.textAlignment = View.TEXT_ALIGNMENT_CENTER
        // OK only closes the dialog; the text typed in the input is not read anywhere in this
        // class.
        ok.setOnClickAction { dismiss() }
        val okBackground = GradientDrawable()
        okBackground.setColor(ContextCompat.getColor(activity, R.color.lightBlue))
        okBackground.cornerRadius = ok.context.dip(16).toFloat()
        ok.backgroundDrawable = okBackground
        AnkoInternals.addView(body, ok)
        val okParams = LinearLayout.LayoutParams(body.context.dip(100), body.context.dip(36))
        val bodyPadding = body.context.dip(1)
        body.setPadding(bodyPadding, bodyPadding, bodyPadding, bodyPadding)
        body.elevation = body.context.dip(1).toFloat()
        okParams.bottomMargin = body.context.dip(16)
        ok.layoutParams = okParams
        okButton = ok

        val bodyBackground = GradientDrawable()
        // Only the bottom corners are rounded
        bodyBackground.cornerRadii = FloatArray(8) { if (it >= 4) body.context.dip(16).toFloat() else 0f }
        bodyBackground.setColor(ContextCompat.getColor(activity, R.color.midBlue))
        body.backgroundDrawable = bodyBackground
        AnkoInternals.addView(root, body)
        // The body width sets the dialog width: the minimum display size less 16 dp on each side,
        // so the dialog fits in either orientation.
        body.layoutParams = LinearLayout.LayoutParams(
            activity.minDisplaySize - root.context.dip(32),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // As with Anko's UI { } in a fragment, the view is only handed back: the dialog shows it.
        return root
    }

    private fun openStore() {
        // The dialog is dismissed before the store is opened. If no activity handles the market
        // URI, the exception is caught and nothing more happens.
        dismiss()
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=app.geoloc")
                )
            )
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun showStep(step: Int) {
        currentStep = step
        // Hiding the bar and showing the input and OK button turns the same layout into the
        // message step without building a new view.
        buttonBar?.visibility = View.GONE
        messageInput?.visibility = View.VISIBLE
        okButton?.visibility = View.VISIBLE
        titleView?.textResource = 2132018321
        messageInput?.performClick()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle has to run before super.onCreateDialog, because the dialog takes its theme when
        // it is created.
        setStyle(STYLE_NO_FRAME, R.style.popup_Dialog)
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clearing these two flags lets the dialog window take focus and connect to the input
        // method, so the soft keyboard can appear for the EditText.
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        return dialog
    }
}
