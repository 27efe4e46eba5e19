// Stand-in for ChatKit (not served here): a message list and input built from plain views.
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();
    String getName();
    String getAvatar();
}
