/*
 * Names the actions a chat screen can report, as a sealed hierarchy so that a when over ChatAction
 * can cover every case. Actions without data are singleton data objects; the others carry a uri,
 * message, index, metadata or tag.
 */
package com.garralix.support.presentation.chatScreen

import android.net.Uri
import com.garralix.support.entity.Message

sealed class ChatAction {
    class OnFileSelected(val uri: Uri) : ChatAction()
    class OnImageSelected(val uri: Uri) : ChatAction()
    data object OnReadChat : ChatAction()
    class OnMessageFocused(val index: Int, val messageId: String) : ChatAction()
    data object OnRemoveAllAttachments : ChatAction()
    class OnMessageSelected(val message: Message) : ChatAction()
    class OnMessageWithMetadata(
        val message: Message,
        val metadata: HashMap<String, Any?>
    ) : ChatAction()

    /**
     * The metadata may be null.
     */
    class OnMetadataUpdated(val metadata: HashMap<String, String>?) : ChatAction()
    class OnTagSet(val tag: String, val tagKey: String) : ChatAction()
}
