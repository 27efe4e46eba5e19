package app.dorvofen

import android.content.Context
import android.content.pm.ShortcutInfo
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Starts a launcher shortcut for one member; the shortcut id is the member id.
 */
@RequiresApi(Build.VERSION_CODES.N_MR1)
object ShortcutBuilderFactory {
    fun create(context: Context?, id: String?): ShortcutInfo.Builder =
        ShortcutInfo.Builder(requireNotNull(context), requireNotNull(id))
}
