/*
 * Lists FastChat items in Android's two-line row: the chat's tag on top, and below it the last
 * message and its relative time. Lists arrive through differ.submitList. AsyncListDiffer compares
 * them off the main thread and posts the changes to this adapter, whose count and binds read
 * differ.currentList.
 */
package chatlist

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garralix.support.entity.FastChat

/**
 * The user's support chats, one two-line row each (the tag, then the last message and its time);
 * a tap opens the chat.
 */
class ChatAdapter(private val onClick: (FastChat) -> Unit) : RecyclerView.Adapter<ChatAdapter.Holder>() {

    /**
     * A matching id keeps the row, and unequal contents rebind it.
     */
    val differ = AsyncListDiffer(this, object : DiffUtil.ItemCallback<FastChat>() {
        override fun areItemsTheSame(oldItem: FastChat, newItem: FastChat) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: FastChat, newItem: FastChat) = oldItem == newItem
    })

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val subtitle: TextView = view.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val chat = differ.currentList[position]
        holder.title.text = chat.tag
        val time = if (chat.lastMessageTime > 0) DateUtils.getRelativeTimeSpanString(chat.lastMessageTime) else ""
        // A time of 0 or less gives "", and the filter drops empty parts: message "hi" with no
        // time shows just "hi", with no stray " · ".
        holder.subtitle.text = listOf(chat.lastMessage, time).filter { it.isNotEmpty() }.joinToString(" · ")
        holder.itemView.setOnClickListener { onClick(chat) }
    }
}
