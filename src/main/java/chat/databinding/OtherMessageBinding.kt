/*
 * Holds the other_message layout's views, each looked up once when inflate builds the binding. The
 * constructor is private, so inflate is the only way to get one. An id missing from the layout
 * makes construction throw.
 */
package chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import res.R

/** The views of layout other_message (written as view binding would generate it). */
class OtherMessageBinding private constructor(val root: View) {
    val pic: ImageView = root.findViewById(R.id.pic)
    val replyed: View = root.findViewById(R.id.replyed)
    val messageText: TextView = root.findViewById(R.id.message_text)
    val dateText: TextView = root.findViewById(R.id.date_text)
    val replyText: TextView = root.findViewById(R.id.reply_text)

    companion object {
        // With attachToParent true the inflated root is the parent itself, so the lookups search
        // the whole parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            OtherMessageBinding(inflater.inflate(R.layout.other_message, parent, attachToParent))
    }
}
