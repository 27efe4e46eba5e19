package chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import res.R

/** The views of layout system_message (written as view binding would generate it). */
class SystemMessageBinding private constructor(val root: View) {
    val messageText: TextView = root.findViewById(R.id.message_text)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            SystemMessageBinding(inflater.inflate(R.layout.system_message, parent, attachToParent))
    }
}
