/*
 * Downloads a member's photo from Firebase Storage into a local .webp file and turns it into a
 * 193x150 dp thumbnail for the base loader. decodeBitmap turns the asynchronous download into a
 * blocking call with a latch. It then downsamples the file and crops it. The file goes to an
 * external photo folder when write permission is granted, otherwise to the app cache.
 * PhotoUploader reuses toThumbnail and the same storage path.
 */
package app.photo

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.os.Environment
import app.core.BaseBitmapLoader
import app.geoloc.ui.ErrorLogger
import app.geoloc.ui.getKgl
import app.geoloc.ui.hasPermission
import app.storage.StoragePaths
import com.google.firebase.storage.FirebaseStorage
import com.norleren.gl.R
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.CountDownLatch
import org.jetbrains.anko.dip

/** [ownerId] is the member who uploaded the photo; null means the current user. */
open class MemberPhotoLoader(name: String, ctx: Context, private val ownerId: String? = null) : BaseBitmapLoader(name, ctx) {

    override val placeholderRes: Int = R.drawable.member_photo

    override fun decodeBitmap(): Bitmap? {
        // Firebase Task listeners run on the main thread by default, so this method must be called
        // off the main thread or await never returns.
        val latch = CountDownLatch(1)
        val cache = cacheFile()

        // This stays null if the download fails or decoding throws, and the caller then gets null.
        var thumbnail: Bitmap? = null

        // The uploader's folder in the default bucket, where PhotoUploader puts it.
        FirebaseStorage.getInstance().reference
            .child(ownerId ?: context.getKgl().selfId)
            .child(name)
            .getFile(cache)
            .addOnSuccessListener {
                try {
                    val thumbWidth = context.dip(193)
                    val thumbHeight = context.dip(150)
                    val bitmap = decodeSampledBitmap(cache, thumbWidth, thumbHeight)
                    thumbnail = toThumbnail(bitmap)
                } catch (e: Exception) {
                    ErrorLogger.log(e, "MemberPhoto")
                } finally {
                    // Counting down in finally releases the waiting thread even when decoding
                    // throws.
                    latch.countDown()
                }
            }
            .addOnFailureListener {
                latch.countDown()
            }

        // blocks until the download has either succeeded or failed
        latch.await()
        return thumbnail
    }

    private fun decodeSampledBitmap(file: File, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }

        // This doubles until both sides fit, and inSampleSize then steps back one power of two.
        // Example: a 1000x800 image with a 193x150 px request ends at 8, so it samples by 4 and
        // gives 250x200.
        var scaleFactor = 1
        while (options.outHeight / scaleFactor > reqHeight ||
            options.outWidth / scaleFactor > reqWidth
        ) {
            scaleFactor *= 2
        }

        options.apply {
            inSampleSize = if (scaleFactor >= 2) scaleFactor / 2 else scaleFactor
            inJustDecodeBounds = false
        }
        // The !! throws if the file cannot be decoded; the catch in decodeBitmap handles that.
        return FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }!!
    }

    protected fun toThumbnail(src: Bitmap): Bitmap {
        val width = context.dip(193)
        val height = context.dip(150)
        // This scales and centre-crops to exactly width by height. OPTIONS_RECYCLE_INPUT recycles
        // src, so callers must not use src afterwards.
        return ThumbnailUtils.extractThumbnail(src, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
    }

    private fun cacheFile(): File {
        val canWriteExternal =
            context.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        return if (canWriteExternal) {
            // The folder is created on demand before the file is named inside it.
            val base = Environment.getExternalStorageDirectory().absolutePath + StoragePaths.photoDirPath()
            File(base).apply { mkdirs() }
                .let { File(it, "$name.webp") }
        } else {
            File(context.cacheDir, "$name.webp")
        }
    }
}
