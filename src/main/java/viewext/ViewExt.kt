package viewext

import android.ext.setOnClickAction as onClick
import android.view.View

// Entries under the names the app's files import; each hands on to android.ext.

fun View.setOnClickAction(action: (View) -> Unit) = onClick(action)

