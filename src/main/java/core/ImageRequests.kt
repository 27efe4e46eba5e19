package core

import android.graphics.drawable.Drawable
import app.core.BaseBitmapLoader

/** Starts picture loads for the map screen. */
object ImageRequests {
    /** The callback gets the picture or its placeholder, possibly off the main thread. */
    fun load(loader: BaseBitmapLoader, callback: (Drawable) -> Unit) = loader.load(callback)
}
