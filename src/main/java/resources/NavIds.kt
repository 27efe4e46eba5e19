package resources

import res.R

/** The support screens' navigation actions. */
object NavIds {
    val actionToChat = R.id.action_to_chat
}
