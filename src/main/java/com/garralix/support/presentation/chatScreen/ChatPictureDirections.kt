/*
 * Builds the navigation action that opens the chat picture screen. actionToChatPicture wraps a url
 * in a NavDirections whose action id targets the picture destination and whose arguments bundle
 * holds that url. Two actions compare equal when their urls match.
 */
package com.garralix.support.presentation.chatScreen

import androidx.navigation.NavDirections
import android.os.Bundle
import res.R

public class ChatPictureDirections private constructor() {
  public companion object {
    public fun actionToChatPicture(url: String): NavDirections = ActionToChatPicture(url)

  }

  private class ActionToChatPicture(
    public val url: String,
  ) : NavDirections {
    private val actionId: Int = R.id.action_secondFragment_to_chatPictureFragment

    public override fun getArguments(): Bundle {
      val result = Bundle()
      // The key "url" has to match the argument name declared for the destination, or the argument
      // will not be found.
      result.putString("url", this.url)
      return result
    }

    public override fun getActionId(): Int = actionId

    public override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ActionToChatPicture) return false
      if (url != other.url) return false
      return true
    }

    public override fun hashCode(): Int {
      // Hashes only the url, matching equals, which also compares only the url.
      var result = url.hashCode()
      return result
    }

    public override fun toString():
        String = "ActionSecondFragmentToChatPictureFragment(url=$url)"
  }
}
