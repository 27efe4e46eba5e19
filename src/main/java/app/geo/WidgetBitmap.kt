package app.geo

import android.graphics.Bitmap
import app.map.MemberMarker
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun MemberMarker.awaitBitmap(): Bitmap = awaitBitmapInternal()

private suspend fun MemberMarker.awaitBitmapInternal(): Bitmap {
    var called = false
    // Resuming a continuation twice throws, so repeated callbacks must be dropped.
    return suspendCoroutine { continuation ->
        loadBitmap(false) { bitmap: Bitmap ->
            // the callback may fire more than once; only the first result resumes
            if (!called) {
                continuation.resume(bitmap)
                called = true
            }
        }
    }
}
