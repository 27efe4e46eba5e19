/*
 * Builds the navigation request that opens the chat destination, carrying an optional chat id in a
 * bundle under the key "chatId". Callers get it only through toChatAction, because the class that
 * implements it is private.
 */
package com.garralix.support.presentation.mainScreen

import android.os.Bundle
import androidx.navigation.NavDirections
import resources.NavIds

abstract class MainFragmentDirections {

    private class ChatIdAction(
        private val chatId: String?
    ) : NavDirections {
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("chatId", this.chatId)
                return result
            }

        override fun getActionId(): Int = NavIds.actionToChat

        /**
         * Two actions are equal when their chat ids match, null included, so equal requests also
         * share a hashCode, where a null id hashes to 0.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ChatIdAction) return false
            if (chatId != other.chatId) return false
            return true
        }

        override fun hashCode(): Int {
            var result = chatId?.hashCode() ?: 0
            return result
        }

        override fun toString(): String {
            return "ActionFirstFragmentToSecondFragment(chatId=$chatId)"
        }
    }

    companion object {
        fun toChatAction(chatId: String?): NavDirections = ChatIdAction(chatId)
    }
}
