package app.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.view.Gravity
import androidx.core.content.ContextCompat
import app.core.BaseBitmapLoader
import app.geoloc.ui.ErrorLogger
import app.geoloc.ui.getKgl
import app.geoloc.ui.scaleBitmap
import app.geoloc.ui.toCircleBitmap
import app.geoloc.ui.vectorToBitmap
import utils.drawableToBitmap
import utils.getAppInstance
import com.google.firebase.storage.FirebaseStorage
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.R
import util.DensityUtils
import koi.core.KoiExecutors
import koi.core.isMainThread
import letters.LetterDrawable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Loads a family member's photo (storage or cache) and converts it into map markers
 * or icons. Falls back to initials if no image is available.
 */
class MemberMarker(
    name: String,
    ctx: Context = getAppInstance()!!
) : BaseBitmapLoader(name, ctx) {

    // default placeholder drawable resource
    override val placeholderRes = 2131231467

    companion object {}

    override fun loadFromDisk(): Bitmap? {
        // Disk-cached bitmaps are cropped to a circle on load, matching freshly downloaded ones.
        return super.loadFromDisk()?.let { it.toCircleBitmap() }
    }

    override fun decodeBitmap(): Bitmap? {
        var ret_: Bitmap? = null
        // The download callbacks run asynchronously; the latch blocks this thread until success,
        // failure or the timeout.
        val latch = CountDownLatch(1)
        // At most 524288 bytes (512 KB) are fetched; a larger file fails and reaches the failure
        // listener.
        FirebaseStorage.getInstance()
            .getReferenceFromUrl("gs://member-photos.example")
            .child(context.getKgl().familyKey)
            .child(name)
            .getBytes(524288L)
            .addOnFailureListener { latch.countDown() }
            .addOnSuccessListener { bytes ->
                try {
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // Scaled to 64 dp converted to pixels, then cropped to a circle.
                    ret_ = bitmap.scaleBitmap(
                        DensityUtils.dpToPx(context, 64)
                    )
                        .toCircleBitmap()
                } catch (ex: Exception) {
                    ErrorLogger.log(ex, "MemberPhoto")
                } finally {
                    // Counted down in finally so a decoding exception still releases the waiting
                    // thread.
                    latch.countDown()
                }
            }
        // Wait up to 5 seconds for the download to finish
        latch.await(5, TimeUnit.SECONDS)
        // Stays null on failure, on a decoding exception, or if five seconds pass before the
        // download completes.
        return ret_
    }

    /**
     * Builds a letter-based placeholder with initials (fall back to default drawable).
     */
    override fun createPlaceholder(): Drawable? {
        val member: Member? = context.getKgl().family[name]
        val memberName = member?.name
        // The literal "NoName" counts as no name and gets the default drawable.
        if (!memberName.isNullOrEmpty() && memberName != "NoName") {
            try {
                // First letter of first and last name
                val names = memberName.split(" ")
                // E.g. "Ann Lee" gives "AL". An empty word from a leading or doubled space throws
                // StringIndexOutOfBoundsException and falls back to the default drawable.
                var letters = names[0][0].toString()
                if (names.size > 1) letters += names[1][0]
                if (letters.isEmpty()) return super.createPlaceholder()
                return LetterDrawable.builder().build(
                    letters,
                    ContextCompat.getColor(context, R.color.primary)
                )!!
            } catch (ex: StringIndexOutOfBoundsException) {
                // ignore
            }
        }

        // No usable name, so return the default drawable centered
        return (super.createPlaceholder() as BitmapDrawable).apply {
            // Centers the default bitmap instead of stretching it to the drawable bounds.
            gravity = Gravity.CENTER
        }
    }

    /* ==========================  Icon  ========================== */

    fun loadIcon(iconSize: Int, callback: (pic: Icon) -> Unit) {
        // Each loaded drawable is rasterized to an iconSize square before wrapping in an Icon.
        load({ drawable ->
            callback.invoke(Icon.createWithBitmap(drawableToBitmap(drawable, iconSize, iconSize)))
        })
    }

    /* ==========================  Map Marker  ========================== */

    /**
     * Draws the member avatar into a marker and invokes the callback with the bitmap.
     * Cached bitmaps are reused unless [force] is true.
     */
    fun loadMarker(force: Boolean = false, callback: (pic: Bitmap?) -> Unit): Unit {
        if (!force) {
            // The composed marker is cached per member; force skips this lookup and rebuilds it.
            val marker = KGL.bitmapCache.get("${name}_marker")
            if (marker != null) {
                return callback.invoke(marker)
            }
        }

        // The shared marker frame is cached once under "marker"; the avatar is drawn inset by 5 dp
        // and the frame painted over it.
        load({ drawable ->
            val generateMarker = {
                val marker =
                    (KGL.bitmapCache.get("marker")
                        ?: context.vectorToBitmap(R.drawable.marker))
                KGL.bitmapCache.put("marker", marker)
                val bmpMarker = Bitmap.createBitmap(
                    marker.width, marker.height, Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bmpMarker)

                val m = DensityUtils.dpToPx(context, 5)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                drawable.setBounds(m, m, marker.width - m, marker.width - m)
                drawable.draw(canvas)
                canvas.drawBitmap(marker, 0f, 0f, paint)
                KGL.bitmapCache.put("${name}_marker", bmpMarker)
                callback(bmpMarker)
            }

            // Canvas drawing and the callback run on the main thread; from other threads the work
            // is posted there.
            if (isMainThread()) {
                generateMarker()
            } else {
                KoiExecutors.mainHandler.post { generateMarker() }
            }
        }, force=force)
    }

    /** The member's marker, handed on only when one was built. */
    fun loadBitmap(force: Boolean, callback: (Bitmap) -> Unit) = loadMarker(force) { it?.let(callback) }

    /**
     * Blocks until the member's marker is ready (at most 10 s) and returns it; the bare marker frame
     * when none could be built in time. Not for the main thread, where the marker is composed.
     */
    fun getBitmap(): Bitmap {
        var result: Bitmap? = null
        val latch = CountDownLatch(1)
        loadMarker { bitmap ->
            result = bitmap
            latch.countDown()
        }
        latch.await(10, TimeUnit.SECONDS)
        return result ?: context.vectorToBitmap(R.drawable.marker)
    }
}
