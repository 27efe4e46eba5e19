/*
 * Looks for a pairing circle and asks the user to consent to joining it. Once the view is started,
 * it waits 100 ms and calls PairingFlow.discoverAndResolve. If that returns a result, the fragment
 * keeps it in session and shows a ConsentBottomSheetDialog. Accepting hands the circle name and
 * progress bar to JoinActivity.joinCircle, and declining rejects. Any session still held when the
 * fragment is destroyed is rejected.
 */
package app.family.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.dialogs.ConfirmListener
import app.dialogs.ConsentBottomSheetDialog
import ui.addVideoBackground
import app.pairing.PairingFlow
import com.norleren.gl.R
import com.norleren.gl.view.activity.JoinActivity
import kotlinx.coroutines.delay

class JoinPromptFragment : Fragment() {
    /**
     * Progress bar handed to JoinActivity.joinCircle after acceptance.
     */
    private lateinit var state: ProgressBar
    private var session: PairingFlow.CircleFoundEvent? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_join_prompt, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Rejects an offer the user never answered.
        session?.reject()
        session = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        state = view.findViewById(R.id.pairingProgress)

        val backgroundView = view.findViewById<FrameLayout>(R.id.backgroundView)
        backgroundView.addVideoBackground(R.raw.gradient)

        // launchWhenStarted runs this block only while the view lifecycle is at least STARTED and
        // suspends it otherwise.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            delay(100)
            // A null result means nothing was found, and no dialog is shown.
            PairingFlow.discoverAndResolve()?.let { session ->
                this@JoinPromptFragment.session = session
                ConsentBottomSheetDialog().apply {
                    bind(object : ConfirmListener {
                        // The host must be a JoinActivity, because the cast throws
                        // ClassCastException otherwise.
                        override fun onAccept() {
                            // Cleared before accepting so that onDestroy will not reject an
                            // accepted session.
                            this@JoinPromptFragment.session = null
                            session.accept()
                            (this@JoinPromptFragment.requireActivity() as JoinActivity).joinCircle(
                                session.circleName,
                                state
                            )
                        }

                        override fun onDecline() {
                            session.reject()
                        }
                    }, session)
                }.show(childFragmentManager, "dsfsd")
            }
        }

    }
}
