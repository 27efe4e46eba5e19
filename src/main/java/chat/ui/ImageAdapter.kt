/*
 * Shows a list of image URIs in a RecyclerView, loading each into its row with Coil and passing a
 * tap on a row to onClick with that row's URI. New lists enter through setItems, and ListAdapter
 * diffs them with UriDiffCallback. The diff decides which rows are moved, inserted or rebound.
 */
package chat.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import chat.databinding.ImageItemBinding
import coil.imageLoader
import coil.request.ImageRequest

class ImageAdapter(private val onClick: (Uri) -> Unit) : ListAdapter<Uri, ImageAdapter.ImageViewHolder>(UriDiffCallback()) {

    private var items: List<Uri> = emptyList()

    class ImageViewHolder(private val binding: ImageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        // Queues an asynchronous load into this row's ImageView with a crossfade and returns
        // before the image arrives.
        fun bindImage(item: Uri) {
            with(binding.imageView) {
                val imageLoader = context.imageLoader
                val request = ImageRequest.Builder(context)
                    .data(item)
                    .target(this)
                    .crossfade(true)
                    .build()
                imageLoader.enqueue(request)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = ImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindImage(item)
        with(holder.itemView) {
            // The listener is set again on every bind so that a recycled row reports the URI it
            // shows now, not the one it held before.
            setOnClickListener { onClick(item) }
        }
    }

    class UriDiffCallback : DiffUtil.ItemCallback<Uri>() {
        /**
         * Rows count as the same item when the URI hash codes match. areContentsTheSame then
         * compares with equals to decide whether to rebind.
         */
        override fun areItemsTheSame(oldItem: Uri, newItem: Uri) = oldItem.hashCode() == newItem.hashCode()

        override fun areContentsTheSame(oldItem: Uri, newItem: Uri) = oldItem == newItem
    }

    fun setItems(newValue: List<Uri>) {
        // ListAdapter diffs the new list against the current one off the main thread and then
        // applies the changes.
        submitList(newValue)
    }
}
