/*
 * Inflates layout fragment_chat and resolves, once at construction, every view the chat screen
 * uses: the message and attachment lists, the reply preview with its text, date and close button,
 * the input row with its tag spinner, send, progress and attach controls, the error and loading
 * views, and the agent header.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import res.R

/** The views of layout fragment_chat (written as view binding would generate it). */
class FragmentChatBinding private constructor(val root: View) {
    /**
     * These lookups run in declaration order while the binding is built, so a view added to the
     * layout is reachable through the binding only once a field for it is added here.
     */
    val messageList: RecyclerView = root.findViewById(R.id.message_list)
    val attachmentList: RecyclerView = root.findViewById(R.id.attachment_list)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val replyPreview: View = root.findViewById(R.id.reply_preview)
    val replyText: TextView = root.findViewById(R.id.reply_text)
    val replyDate: TextView = root.findViewById(R.id.reply_date)
    val replyClose: View = root.findViewById(R.id.reply_close)
    val tags: Spinner = root.findViewById(R.id.tags)
    val sendButton: View = root.findViewById(R.id.send_button)
    val sendProgress: View = root.findViewById(R.id.send_progress)
    val input: EditText = root.findViewById(R.id.input)
    val attachButton: View = root.findViewById(R.id.attach_button)
    val errorText: TextView = root.findViewById(R.id.error_text)
    val loadingView: View = root.findViewById(R.id.loading_view)
    val agentHeader: View = root.findViewById(R.id.agent_header)
    val avatarView: ImageView = root.findViewById(R.id.avatar_view)
    val agentName: TextView = root.findViewById(R.id.agent_name)
    val statusDot: ImageView = root.findViewById(R.id.status_dot)
    val typingIndicator: View = root.findViewById(R.id.typing_indicator)

    companion object {
        // With attachToParent true the inflated root is also added to parent.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentChatBinding(inflater.inflate(R.layout.fragment_chat, parent, attachToParent))
    }
}
