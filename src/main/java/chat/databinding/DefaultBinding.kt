package chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

/** The views of layout default_message (written as view binding would generate it). */
class DefaultBinding private constructor(val root: View) {

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            DefaultBinding(inflater.inflate(R.layout.default_message, parent, attachToParent))
    }
}
