/*
 * Bottom sheet that asks the user to accept or decline a pairing invite found by PairingFlow. The
 * caller must call bind before the view is created, because onViewCreated reads the event's
 * inviterName for the title. Each button tells the bound listener first and then dismisses the
 * sheet. onDestroy drops both references. A recreated instance has no binding, so its title is
 * formatted with null and its buttons only dismiss.
 */
package app.dialogs

import android.os.Bundle
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.pairing.PairingFlow
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norleren.gl.R

class ConsentBottomSheetDialog : BottomSheetDialogFragment() {

    private lateinit var iconView: ImageView
    private lateinit var title: TextView
    private lateinit var accept: Button
    private lateinit var decline: Button

    private var controller: ConfirmListener? = null
    private var event: PairingFlow.CircleFoundEvent? = null

    override fun getTheme(): Int = R.style.CustomBottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme goes through the getTheme override, so the sheet uses the CustomBottomSheetDialog
        // style.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_circle_confirm, container, false)

        // The lateinit views are filled here; onViewCreated depends on that, and reading them
        // earlier throws UninitializedPropertyAccessException.
        accept = view.findViewById(R.id.btnAccept)
        decline = view.findViewById(R.id.btnDecline)
        title = view.findViewById(R.id.txtTitle)
        iconView = view.findViewById(R.id.imgIcon)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        controller = null
        event = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If bind was never called, event is null, so the format string gets null as the inviter
        // name.
        title.text = getString(R.string.circle_confirm_title, event?.inviterName)
        accept.setOnClickListener(::onAcceptClicked)
        decline.setOnClickListener(::onDeclineClicked)
    }

    /**
     * Stores the listener and event; nothing persists them, so they must be set again after the
     * fragment is recreated.
     */
    fun bind(newController: ConfirmListener, event: PairingFlow.CircleFoundEvent) {
        this.controller = newController
        this.event = event
    }

    private fun onAcceptClicked(view: View) {
        // With no bound listener the click only closes the sheet.
        controller?.onAccept()
        dismiss()
    }

    private fun onDeclineClicked(view: View) {
        controller?.onDecline()
        dismiss()
    }
}
