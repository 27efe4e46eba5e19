package resources

import res.R

/** The support list screen's texts. */
object StringIds {
    val createUnavailable = R.string.chat_create_unavailable
}
