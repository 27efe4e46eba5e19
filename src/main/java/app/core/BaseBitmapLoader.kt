package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.norleren.gl.KGL
import koi.core.KoiExecutors
import java.io.File

/**
 * Loads a named picture: from the memory cache, else from the disk cache, else through
 * [decodeBitmap] (which may block), caching what it gets. The callback gets the picture, or the
 * placeholder when none could be had, and may run off the main thread.
 */
abstract class BaseBitmapLoader(val name: String, ctx: Context) {
    val context: Context = ctx.applicationContext ?: ctx

    /** The drawable shown when no picture can be loaded. */
    open val placeholderRes: Int = android.R.drawable.ic_menu_gallery

    abstract fun decodeBitmap(): Bitmap?

    protected open fun diskFile(): File = File(File(context.cacheDir, "bitmaps"), "$name.png")

    open fun loadFromDisk(): Bitmap? = diskFile().takeIf { it.exists() }?.let { BitmapFactory.decodeFile(it.path) }

    open fun createPlaceholder(): Drawable? =
        BitmapDrawable(context.resources, BitmapFactory.decodeResource(context.resources, placeholderRes))

    fun load(callback: (Drawable) -> Unit) = load(callback, false)

    /** With [force] the memory and disk caches are skipped and the picture is fetched again. */
    fun load(callback: (Drawable) -> Unit, force: Boolean) {
        if (!force) KGL.bitmapCache.get(name)?.let { return callback(BitmapDrawable(context.resources, it)) }
        KoiExecutors.executor.execute {
            val fromDisk = if (force) null else loadFromDisk()
            val bitmap = fromDisk ?: decodeBitmap()
            if (bitmap == null) {
                createPlaceholder()?.let(callback)
                return@execute
            }
            KGL.bitmapCache.put(name, bitmap)
            if (fromDisk == null) saveToDisk(bitmap)
            callback(BitmapDrawable(context.resources, bitmap))
        }
    }

    protected fun saveToDisk(bitmap: Bitmap) {
        val file = diskFile()
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
