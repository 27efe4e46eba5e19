package chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

/** The views of layout app_review (written as view binding would generate it). */
class AppReviewBinding private constructor(val root: View) {
    val stars: View = root.findViewById(R.id.stars)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AppReviewBinding(inflater.inflate(R.layout.app_review, parent, attachToParent))
    }
}
