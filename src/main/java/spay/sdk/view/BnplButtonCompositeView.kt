package spay.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The "pay in parts" (BNPL) button; [partsSelected] says whether paying in parts was chosen. */
class BnplButtonCompositeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    companion object {
        @JvmStatic
        var partsSelected = false
    }
}
