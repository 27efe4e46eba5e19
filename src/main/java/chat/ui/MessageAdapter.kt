/*
 * Renders a chat conversation in a RecyclerView, picking a row layout per message and sending
 * taps, long presses and star ratings to a MessageActionListener. getItemViewType maps each
 * message to an int code, from its type string or, for ordinary messages, from whether the sender
 * is the configured user. onCreateViewHolder inflates the binding for that code, and
 * onBindViewHolder casts the holder back by the same code, so the three must stay in step. Lists
 * arrive through setItems and are diffed by message id. Each bind sets the listeners again, so
 * recycled rows report the message they now show.
 */
package chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatConfig
import coil.imageLoader
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import chat.databinding.AppReviewBinding
import chat.databinding.DefaultBinding
import chat.databinding.OtherMessageBinding
import chat.databinding.OwnMessageBinding
import chat.databinding.RatingBinding
import chat.databinding.SystemMessageBinding
import chat.resources.ImagePlaceholders
import chat.resources.StringIds
import com.garralix.support.entity.Message
import com.garralix.support.entity.MessageType
import java.text.SimpleDateFormat
import java.util.Locale

class MessageAdapter(private val clickHandler: MessageActionListener) : ListAdapter<Message, RecyclerView.ViewHolder>(MessageDiffCallback()) {

    /**
     * These codes are compared in getItemViewType, onCreateViewHolder and onBindViewHolder.
     * viewTypeJoin and viewTypeSystemAlt both build a SystemMessageViewHolder.
     */
    private val viewTypeOwn = 1
    private val viewTypeOther = 2
    private val viewTypeJoin = 3
    private val viewTypeSystemAlt = 4
    private val viewTypeAppReview = 5
    private val viewTypeReviewRequest = 6
    private var items: List<Message> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeOwn) {
            val binding = OwnMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OwnMessageViewHolder(binding)
        } else if (viewType == viewTypeOther) {
            val binding = OtherMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return OtherMessageViewHolder(binding)
        } else if (viewType == viewTypeJoin) {
            val binding = SystemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SystemMessageViewHolder(binding)
        } else if (viewType == viewTypeSystemAlt) {
            val binding = SystemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SystemMessageViewHolder(binding)
        } else if (viewType == viewTypeAppReview) {
            val binding = AppReviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AppReviewViewHolder(binding)
        } else if (viewType == viewTypeReviewRequest) {
            val binding = RatingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RatingViewHolder(binding)
        } else {
            // Any code not matched above gets an empty DefaultViewHolder, and no branch in
            // onBindViewHolder touches it.
            val binding = DefaultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return DefaultViewHolder(binding)
        }

    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // The type checks come first, so a joinAgent, appReview or reviewRequest message gets its
        // own layout even when the current user sent it. Only the remaining messages split on
        // userId. The type string must equal the enum constant's name exactly, e.g. "joinAgent".
        return if (item.type == MessageType.joinAgent.name) {
            viewTypeJoin
        } else if (item.type == MessageType.appReview.name) {
            viewTypeAppReview
        } else if (item.type == MessageType.reviewRequest.name) {
            viewTypeReviewRequest
        } else if (item.userId == ChatConfig.getInstance().userId) {
            viewTypeOwn
        } else {
            viewTypeOther
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // holder.itemViewType is the code the holder was created for, so each cast matches the
        // class onCreateViewHolder built.
        if (holder.itemViewType == viewTypeOwn) {
            val h = (holder as OwnMessageViewHolder)
            h.bindMessage(item)
            with(h.picture) {
                // The lambdas capture this bind's item, and binding again replaces them, so a
                // recycled row reports its current message.
                setOnClickListener { clickHandler.onImageClicked(item, holder.itemView) }
            }
            with(holder.itemView) {
                setOnLongClickListener {
                    clickHandler.onMessageLongClick(item, holder.itemView)
                    // Returning true consumes the long press so no ordinary click follows it.
                    true
                }
            }
            with(h.replyContainer) {
                // A tap on the quoted-reply area is passed on as onReviewRequested with the whole
                // message.
                setOnClickListener { clickHandler.onReviewRequested(item) }
            }
        } else if (holder.itemViewType == viewTypeOther) {
            val h = (holder as OtherMessageViewHolder)
            h.bindMessage(item)
            with(h.picture) {
                setOnClickListener { clickHandler.onImageClicked(item, holder.itemView) }
            }
            with(holder.itemView) {
                setOnLongClickListener {
                    clickHandler.onMessageLongClick(item, holder.itemView)
                    true
                }
            }
            with(h.replyContainer) {
                setOnClickListener { clickHandler.onReviewRequested(item) }
            }
        } else if (holder.itemViewType == viewTypeJoin || holder.itemViewType == viewTypeSystemAlt) {
            (holder as SystemMessageViewHolder).bindSystemMessage(item)
        } else if (holder.itemViewType == viewTypeAppReview) {
            // App-review rows bind no message data and only pass on a tap on the card.
            with((holder as AppReviewViewHolder).card) {
                setOnClickListener { clickHandler.onRateCardClicked() }
            }
        } else if (holder.itemViewType == viewTypeReviewRequest) {
            val h = (holder as RatingViewHolder)
            h.bindRating(item)
            with(h.ratingBar) {
                setOnRatingBarChangeListener { _, rating, touched ->
                    if (touched) {
                        // The float is truncated, e.g. 3.5 is sent as 3. A message whose id is
                        // null sends nothing.
                        item.id?.let { clickHandler.onRatingSubmitted(rating.toInt(), it) }
                    }
                }
            }
            with(h.rateCard) {
                setOnClickListener { clickHandler.onRateCardClicked() }
            }
        }
    }


    class DefaultViewHolder(private val binding: DefaultBinding) : RecyclerView.ViewHolder(binding.root)

    class MessageDiffCallback : DiffUtil.ItemCallback<Message>() {
        /**
         * Identity is the message id, so a changed message with the same id is rebound in place
         * rather than removed and inserted.
         */
        override fun areItemsTheSame(oldItem: Message, newItem: Message) = oldItem.id == newItem.id

        /**
         * Contents use equals, and any difference it reports rebinds that row.
         */
        override fun areContentsTheSame(oldItem: Message, newItem: Message) = oldItem == newItem
    }

    fun setItems(newValue: List<Message>) {
        submitList(newValue)
    }

    class OwnMessageViewHolder(private val binding: OwnMessageBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * picture and replyContainer are exposed so onBindViewHolder can attach listeners to them.
         */
        val picture = binding.pic
        val replyContainer = binding.replyed
        fun bindMessage(item: Message) {
            binding.messageText.text = item.message
            // The pattern gives day/month/year with 24-hour hours and minutes, and the fixed
            // Locale.US keeps the output independent of the device locale.
            val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
            binding.dateText.text = formatter.format(item.date)

            // The text is hidden only for an image-only message, that is, null or empty text
            // together with at least one image. A null images list counts as no images, because
            // null == false is false.
            if (item.message.isNullOrEmpty() && item.images?.isEmpty() == false) {
                binding.messageText.visibility = View.GONE
            } else {
                binding.messageText.visibility = View.VISIBLE
            }
            // Only the first image is loaded, and any further images are not shown in this row.
            if (item.images?.isEmpty() == false) {
                binding.pic.visibility = View.VISIBLE
                with(picture) {
                    val imageLoader = context.imageLoader
                    // Caches in memory and on disk, shows the placeholder while loading, rounds
                    // the corners and requests a 480 by 640 size.
                    val request = ImageRequest.Builder(context)
                        .data(item.images.first())
                        .target(this)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .crossfade(true)
                        .placeholder(ImagePlaceholders.imagePlaceholder)
                        .transformations(RoundedCornersTransformation())
                        .size(480, 640)
                        .build()
                    imageLoader.enqueue(request)
                }
            } else {
                binding.pic.visibility = View.GONE
            }
            // Visibility is set on both paths so a recycled row never keeps the previous message's
            // reply box. The box shows item.content whenever replayedTo is non-null.
            item.replayedTo?.let { _ ->
                binding.replyed.visibility = View.VISIBLE
                binding.replyText.text = item.content
            } ?: kotlin.run {
                binding.replyed.visibility = View.GONE
            }
        }
    }

    class OtherMessageViewHolder(private val binding: OtherMessageBinding) : RecyclerView.ViewHolder(binding.root) {
        val picture = binding.pic
        val replyContainer = binding.replyed
        fun bindMessage(item: Message) {
            binding.messageText.text = item.message
            // Same steps as the own-message row, except that a null date hides the date text
            // instead of formatting it.
            item.date?.let {
                val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
                binding.dateText.text = formatter.format(item.date)
                binding.dateText.visibility = View.VISIBLE
            } ?: kotlin.run {
                binding.dateText.visibility = View.GONE
            }
            if (item.message.isNullOrEmpty() && item.images?.isEmpty() == false) {
                binding.messageText.visibility = View.GONE
            } else {
                binding.messageText.visibility = View.VISIBLE
            }
            if (item.images?.isEmpty() == false) {
                binding.pic.visibility = View.VISIBLE
                with(binding.pic) {
                    val imageLoader = context.imageLoader
                    val request = ImageRequest.Builder(context)
                        .data(item.images.first())
                        .target(this)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .crossfade(true)
                        .placeholder(ImagePlaceholders.imagePlaceholder)
                        .transformations(RoundedCornersTransformation())
                        .size(480, 640)
                        .build()
                    imageLoader.enqueue(request)
                }
            } else {
                binding.pic.visibility = View.GONE
            }
            // Both branches set visibility, for the same recycling reason as in the text and
            // picture steps above.
            item.replayedTo?.let { _ ->
                binding.replyed.visibility = View.VISIBLE
                binding.replyText.text = item.content
            } ?: kotlin.run {
                binding.replyed.visibility = View.GONE
            }
        }
    }

    /**
     * Callbacks the hosting screen implements. The View passed to the long-click and image-click
     * methods is the row's root itemView, not the tapped child.
     */
    interface MessageActionListener {
        fun onMessageLongClick(message: Message, view: View)

        fun onImageClicked(message: Message, view: View)

        fun onRatingSubmitted(rating: Int, messageId: String)

        fun onReviewRequested(message: Message)

        fun onRateCardClicked()

    }

    class SystemMessageViewHolder(private val binding: SystemMessageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindSystemMessage(item: Message) {
            // The string resource receives item.message as its format argument.
            binding.messageText.text = binding.messageText.context.getString(StringIds.systemMessageFormat, item.message)
        }
    }

    class RatingViewHolder(private val binding: RatingBinding) : RecyclerView.ViewHolder(binding.root) {
        val ratingBar = binding.stars
        val rateCard = binding.rate
        /**
         * message holds the stored rating as text. When message is null, none of these views are
         * changed on this bind.
         */
        fun bindRating(item: Message) {
            item.message?.let { message ->
                try {
                    // Text that is not a number binds as not yet rated, so no state from a
                    // recycled row remains.
                    val rating = message.toFloatOrNull() ?: 0F
                    // Worked cases: 0 leaves the stars enabled and visible with the default text.
                    // 2 disables the stars at 2 with the low-rating text. 5 hides stars and text
                    // and shows the rate button and label. 0.5 stays enabled but shows the
                    // low-rating text. 3.5 shows the stars and the rate button together.
                    binding.stars.isEnabled = rating < 1F
                    binding.stars.rating = if (rating > 0f) rating else 0F
                    binding.rate.visibility = if (rating > 3f) View.VISIBLE else View.GONE
                    binding.rateLabel.visibility = if (rating > 3f) View.VISIBLE else View.GONE
                    binding.stars.visibility = if (rating < 4f) View.VISIBLE else View.GONE
                    binding.ratingText.visibility = if (rating < 4f) View.VISIBLE else View.GONE
                    binding.ratingText.text = if (rating > 0f && rating < 4f) {
                        binding.ratingText.context.getString(StringIds.lowRatingText)
                    } else {
                        binding.ratingText.context.getString(StringIds.defaultRatingText)
                    }
                } catch (e: Exception) {
                }
            }

        }
    }

    class AppReviewViewHolder(private val binding: AppReviewBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * binding.stars is exposed as card so onBindViewHolder can make it clickable.
         */
        val card = binding.stars
    }
}
