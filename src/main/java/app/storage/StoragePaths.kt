package app.storage

import android.os.Environment

/** Folders under external storage, each with a leading "/". */
object StoragePaths {
    /** Where chat pictures are copied for viewer apps. */
    fun picturesFolder(): String = "/" + Environment.DIRECTORY_PICTURES + "/Family Locator"

    /** Where member photos are cached. */
    fun photoDirPath(): String = picturesFolder() + "/photos"
}
