/*
 * Uploads a chosen photo to the current user's Firebase Storage folder and posts it as a chat
 * message. The default name is Clock.now() divided by 1000, taken at construction. That name keys
 * the saved URI, the storage path and the message text. uploadPhoto saves the URI, then in the
 * background decodes and shrinks the image, compresses it to WebP and saves a thumbnail. It then
 * uploads the bytes and, once the download URL resolves, sends a ChatMessage carrying it.
 */
package app.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import app.geoloc.ui.ErrorLogger
import app.geoloc.ui.correctExifRotation
import app.geoloc.ui.getKgl
import android.ext.Clock
import com.google.firebase.storage.FirebaseStorage
import com.norleren.gl.Containers.ChatMessage
import org.jetbrains.anko.doAsync
import java.io.ByteArrayOutputStream
import kotlin.math.max

class PhotoUploader(ctx: Context, name: String = (Clock.now() / 1000).toString()) : MemberPhotoLoader(name, ctx) {

    /**
     * 선택한 사진의 URI를 저장하고, 백그라운드에서 압축해 업로드한 뒤
     * 다운로드 URL을 메시지로 보냅니다.
     */
    fun uploadPhoto(uri: Uri) {
        // The URI is stored under the photo name in the "uri" preferences before any background
        // work starts.
        context.getSharedPreferences("uri", Context.MODE_PRIVATE)
            .edit()
            .putString(name, uri.toString())
            .apply()

        // decoding and uploads bitmap
        doAsync {
            val bitmap = decodeUri(uri)
            val baos = ByteArrayOutputStream()
            // The full bitmap must be compressed before toThumbnail runs, because toThumbnail
            // recycles its input.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 75, baos)
            val data = baos.toByteArray()

            val thumbnail = toThumbnail(bitmap)
            saveToDisk(thumbnail)

            // This is the path MemberPhotoLoader reads when it has no ownerId.
            val photoRef = FirebaseStorage.getInstance().reference
                .child(context.getKgl().selfId)
                .child(name)

            val uploadTask = photoRef.putBytes(data)
            uploadTask
                .addOnSuccessListener {
                    // The download URL is requested only after the upload has succeeded.
                    val downloadUrl = photoRef.downloadUrl
                    downloadUrl
                        .addOnSuccessListener {
                            // The message text holds only the storage name, and the resolved URL
                            // goes in downloadUrl.
                            val message = ChatMessage("firebasestorage://$name").apply {
                                this.downloadUrl = it.toString()
                            }
                            message.send()
                        }
                }
                .addOnFailureListener {
                    // Logs the cause, or the failure itself when it has no cause.
                    (it.cause ?: it)
                        .also { cause ->
                            ErrorLogger.log(cause)
                        }
                }
        }
    }

    private fun decodeUri(uri: Uri): Bitmap {
        var input = context.contentResolver.openInputStream(uri)
        // Decode image size
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        input.use { BitmapFactory.decodeStream(it, null, options) }

        // Find the correct scale value. It should be the power of 2.
        val maxLenFullres = 1024
        var scale = 1
        while (options.outHeight / scale > maxLenFullres || options.outWidth / scale > maxLenFullres) {
            scale *= 2
        }
        options.apply {
            inSampleSize = if (scale >= 2) scale / 2 else scale
            inJustDecodeBounds = false
        }
        // The stream is opened a second time because the bounds pass consumed the first. The !!
        // throws if the image cannot be decoded.
        val bitmap0 = context.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it, null, options) }!!
        val h = bitmap0.height.toFloat()
        val w = bitmap0.width.toFloat()
        val maxLen = 1024f
        val bitmap = if (h > maxLen || w > maxLen) {
            // scale so that the shorter side becomes 1024
            val scaleFactor = max(maxLen / h, maxLen / w)
            val scaledW = Math.round(w * scaleFactor)
            val scaledH = Math.round(h * scaleFactor)
            ThumbnailUtils.extractThumbnail(bitmap0, scaledW, scaledH, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        } else {
            bitmap0
        }
        // The rotation correction runs last, on the already scaled bitmap.
        return bitmap.correctExifRotation(context, uri)
    }

    companion object
}
