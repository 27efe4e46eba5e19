/*
 * Wires the disconnect and activate buttons of the family actions layout to the host
 * FamilyActivity. Each click goes through a companion helper that casts the activity and the
 * clicked view to their concrete types. The host must be a FamilyActivity, or the cast throws on
 * click.
 */
package app.family.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import br.com.simplepass.loadingbutton.customViews.CircularProgressButton
import com.norleren.gl.R
import com.norleren.gl.view.activity.FamilyActivity

class FamilyActionsFragment : Fragment() {
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.class_family_actions_fragment, null) as LinearLayout
    // The activity is captured when the view is created and used by both click handlers.
    val activity = activity
    // fails fast when the fragment is not attached
    context!!

    // first button
    val disconnectButton = view.findViewById<Button>(R.id.disconnect)
    disconnectButton.setOnClickListener { v: View ->
      onFirstButtonClick(
        activity,
        v
      )
    }

    // second button
    val activateButton = view.findViewById<CircularProgressButton>(R.id.activate)
    activateButton.setOnClickListener { v: View ->
      onSecondButtonClick(
        activity,
        v
      )
    }
    return view
  }
  companion object {
    /**
     * v is the disconnect button itself, so the cast to Button holds.
     */
    private fun onFirstButtonClick(activity: FragmentActivity?, v: View) {
      val familyActivity = activity as FamilyActivity
      val disconnectButton = v as Button
      familyActivity.onDisconnectClicked(disconnectButton)
    }

    private fun onSecondButtonClick(activity: FragmentActivity?, v: View) {
      val familyActivity = activity as FamilyActivity
      // The cast holds only because this handler is attached to the CircularProgressButton from
      // R.id.activate.
      val activateButton = v as CircularProgressButton
      familyActivity.onActivateClicked(activateButton)
    }
  }
}
