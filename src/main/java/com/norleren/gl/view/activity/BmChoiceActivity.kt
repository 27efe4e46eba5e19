/*
 * Shows a screen with a call button and a close button, and the call button goes through
 * showCallDialog. That function is public, so other activities can use it too. onCreate clears
 * UserData.showBabyMonitor and hides the navigation bar. onStart hides the bar again each time the
 * activity returns to the foreground.
 */
package com.norleren.gl.view.activity

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData

import app.dialogs.FamilyCodeDialog
import app.dialogs.VibrateToggleDialog
import extensions.getActivitySingle
import extensions.hideNavBarAndTransparentStatus

import org.jetbrains.anko.internals.AnkoInternals

class BmChoiceActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_choice)

        UserData.showBabyMonitor = false
        hideNavBarAndTransparentStatus(this)

        val activity = this
        findViewById<View>(R.id.bCall).setOnClickListener { v ->
            onSelectClick(activity, v)
        }
        findViewById<View>(R.id.bClose).setOnClickListener { v ->
            onCloseClick(activity, v)
        }
    }

    override fun onStart() {
        super.onStart()
        hideNavBarAndTransparentStatus(this)
    }

    private fun closeScreen() {
        finish()
    }

    companion object {
        fun getSelectedId(): String? {
            return selectedId
        }

        /**
         * Held in the companion, so it outlives any single activity instance; getSelectedId reads
         * it.
         */
        private var selectedId: String? = null

        @JvmStatic
        private fun onSelectClick(activity: BmChoiceActivity, view: View) {
            showCallDialog(activity)
        }

        private fun onCloseClick(activity: BmChoiceActivity, view: View) {
            activity.closeScreen()
        }

        /**
         * Starts a call to the selected (or else the first) family member,
         * or shows a dialog when no call can be started.
         */
        fun showCallDialog(activity: Activity) {
            // Uses the stored selection first, else the first member in the family map's iteration
            // order. The result is null when nothing is selected and the family has no members.
            val selectedId: String? = getSelectedId() ?: getActivitySingle(activity).family.members.values.firstOrNull()?.id
            // With no target at all, the family code dialog is shown instead of a call.
            val d: Dialog = if(selectedId == null) FamilyCodeDialog(activity) else {
                // If the chosen id is not in the members map, the function returns without showing
                // anything.
                val fInfo = getActivitySingle(activity).family.members[selectedId] ?: return
                // When radioOn is set, NewCallActivity starts with the family key as room id plus
                // the member's id and fcm. Only a BmChoiceActivity caller is finished. Otherwise
                // the vibrate toggle dialog is shown.
                if(fInfo.radioOn) {
                    AnkoInternals.internalStartActivity(activity, NewCallActivity::class.java,
                            arrayOf("org.appspot.apprtc.ROOMID" to getActivitySingle(activity).familyKey,
                            "id" to selectedId,
                            "fcm" to fInfo.fcm))
                    if(activity is BmChoiceActivity) activity.finish()
                    return
                }
                VibrateToggleDialog(activity)
            }
            d.show()
        }
    }

}
