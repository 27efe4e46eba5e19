// Stand-in for ChatKit (not served here): a message list and input built from plain views.
package com.stfalcon.chatkit.commons.models;

/** A message that carries content besides its text. */
public interface MessageContentType extends IMessage {
    interface Image extends IMessage {
        String getImageUrl();
    }
}
