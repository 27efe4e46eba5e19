/*
 * Carries the picture url between screens as a bundle entry under the key "url".
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs

/** The full-screen picture's argument (written as Safe Args would generate it). */
data class ChatPictureFragmentArgs(val url: String) : NavArgs {
    fun toBundle() = Bundle().apply { putString("url", url) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChatPictureFragmentArgs {
            bundle.classLoader = ChatPictureFragmentArgs::class.java.classLoader
            // A bundle whose url is absent or null throws IllegalArgumentException with this
            // message.
            val url = requireNotNull(bundle.getString("url")) { "Argument \"url\" is missing" }
            return ChatPictureFragmentArgs(url)
        }
    }
}
