package chat

import com.stfalcon.chatkit.commons.models.IUser
import com.stfalcon.chatkit.commons.models.MessageContentType

/** A chat message the message list shows: its text, sender, time, and picture if any. */
interface MessageItem : MessageContentType.Image {
    override fun getUser(): UserEssentials
}

/** The sender of a chat message. */
interface UserEssentials : IUser

/** Something that a push notification is made from. */
interface NotificationSource
