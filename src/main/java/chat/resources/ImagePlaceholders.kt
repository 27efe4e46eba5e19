package chat.resources

import res.R

/** Shown while a message's picture loads. */
object ImagePlaceholders {
    val imagePlaceholder = R.drawable.chat_image_placeholder
}
