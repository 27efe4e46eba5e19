/*
 * Takes a join code and hands it to the host JoinActivity, together with the progress bar. A join
 * can be started in three ways: the text reaching exactly seven characters, an Enter key release,
 * or the submit button. The soft keyboard is shown for the code field in onStart and hidden in
 * onPause, onStop and onDestroy. codeText and progressBar are set in onViewCreated and must be set
 * before any of these run.
 */
package app.family.ui

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.norleren.gl.R
import com.norleren.gl.view.activity.JoinActivity

class JoinCodeFragment : Fragment() {
  private lateinit var codeText: EditText
  private lateinit var progressBar: ProgressBar
  /**
   * Called from onViewCreated, after codeText and progressBar are assigned.
   */
  private fun attachListeners() {
    codeText.setOnKeyListener { v, keyCode, event ->
      onEnterKey(this, v, keyCode, event)
    }
    codeText.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val length = s.length
        // This fires on every edit that leaves seven characters, whether typing the seventh,
        // pasting seven, or deleting from eight down to seven. Each of these starts a join.
        if (s.length == 7) {
          val activity = requireActivity() as JoinActivity
          activity.joinWithCode(s.toString(), progressBar)
        }
      }

      override fun afterTextChanged(s: Editable) {}
    })
  }

  private fun toggleKeyboard(view: View, hide: Boolean) {
    // The keyboard is only shown or hidden when the view takes focus. A null InputMethodManager is
    // skipped.
    if (view.requestFocus()) {
      val context = view.context
      val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
      if (hide) {
        Log.d("joinCode", "hidingKeyboard")
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
      } else imm?.showSoftInput(view, 0)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.class_join_code_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    codeText = view.findViewById<EditText>(R.id.joinCode)
    progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
    val button = view.findViewById<Button>(R.id.submitButton)
    button.setOnClickListener { v: View? -> submitCode(this, v) }
    attachListeners()
  }

  override fun onStart() {
    super.onStart()
    val activity = requireActivity()
    // The field is looked up through the activity here, while the other lifecycle methods use the
    // codeText field.
    val codeText = activity.findViewById<View>(R.id.joinCode)
    toggleKeyboard(codeText, false)
  }

  override fun onStop() {
    super.onStop()
    toggleKeyboard(codeText, true)
  }

  override fun onPause() {
    super.onPause()
    toggleKeyboard(codeText, true)
  }

  override fun onDestroy() {
    super.onDestroy()
    toggleKeyboard(codeText, true)
  }

  companion object {
    private fun submitCode(f: JoinCodeFragment, view: View?) {
      val activity = f.requireActivity() as JoinActivity
      activity.joinWithCode(f.codeText.text.toString(), f.progressBar)
    }

    /**
     * Only the Enter release starts a join and consumes the event. The Enter press and all other
     * keys return false, so the field handles them as usual.
     */
    private fun onEnterKey(f: JoinCodeFragment, v: View?, code: Int, event: KeyEvent): Boolean {
      val keyClicked = code == KeyEvent.KEYCODE_ENTER
      val actionUp = event.action == KeyEvent.ACTION_UP
      if (keyClicked && actionUp) {
        val activity = f.requireActivity() as JoinActivity
        activity.joinWithCode(f.codeText.text.toString(), f.progressBar)
        return true
      }
      return false
    }
  }
}
