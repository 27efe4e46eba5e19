/*
 * Inflates layout fragment_sup_main and looks up its chat list, toolbar, message text, progress
 * view and create button once, so callers reach them as fields of the binding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import res.R

/** The views of layout fragment_sup_main (written as view binding would generate it). */
class FamilyMember private constructor(val root: View) {
    /**
     * Each lookup runs once, in declaration order, while the binding is built.
     */
    val chatList: RecyclerView = root.findViewById(R.id.chat_list)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val messageText: TextView = root.findViewById(R.id.message_text)
    val progress: View = root.findViewById(R.id.progress)
    val createButton: View = root.findViewById(R.id.create_button)

    companion object {
        // The layout root becomes root; parent supplies its layout params, and with attachToParent
        // true the view is also added to parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FamilyMember(inflater.inflate(R.layout.fragment_sup_main, parent, attachToParent))
    }
}
