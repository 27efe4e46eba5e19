package util

import android.content.Context
import kotlin.math.roundToInt

/**
 * Density-independent pixels to pixels for a context's display.
 */
object DensityUtils {
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()

    fun dip(context: Context, dp: Int): Int = dpToPx(context, dp)
}
