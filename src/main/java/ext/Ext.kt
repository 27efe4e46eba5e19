package ext

import android.ext.setOnClickAction as onClick
import android.ext.showKeyboard as show
import android.view.View
import android.widget.EditText

// Entries under the names the app's files import; each hands on to android.ext.

fun View.setOnClickAction(action: (View) -> Unit) = onClick(action)

fun EditText.showKeyboard() = show()
