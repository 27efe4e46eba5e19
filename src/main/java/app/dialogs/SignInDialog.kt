/*
 * Cancelable sign-in dialog with a transparent window over a video background. The sign-up link
 * dismisses the dialog and shows a ModalSheetFragment through the FragmentManager passed in. The
 * forgot-password link only dismisses the dialog.
 */
package app.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import ui.addVideoBackground
import com.norleren.gl.R

class SignInDialog constructor(
    activity: Activity,
    private val manager: FragmentManager
) : Dialog(activity, true, { dialog -> dialog.dismiss() }) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.modal_sign_in_layout)

        val parent = findViewById<FrameLayout>(R.id.videoContainer)
        parent!!.addVideoBackground(R.raw.sign_in)
        findViewById<View>(R.id.goToSignUp).setOnClickListener(::openBottomSheet)
        findViewById<View>(R.id.forgotPassword).setOnClickListener { dismiss() }
    }

    private fun openBottomSheet(view: View) {
        // The dialog closes first, then the sheet is added to manager under the ModalBottomSheet
        // tag.
        this.dismiss()
        val modalBottomSheet = ModalSheetFragment()
        modalBottomSheet.show(manager, "ModalBottomSheet")
    }
}
