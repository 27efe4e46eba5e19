package chat.resources

import res.R

/** The support chat rows' texts. */
object StringIds {
    /** A system row ("%1$s" is the message text). */
    val systemMessageFormat = R.string.chat_system_message_format
    val lowRatingText = R.string.chat_low_rating_text
    val defaultRatingText = R.string.chat_default_rating_text
}
