/*
 * Holds the rating layout's views, found once by inflate, the only way to build it. Unlike
 * app_review's plain View, stars here is a RatingBar.
 */
package chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import res.R

/** The views of layout rating (written as view binding would generate it). */
class RatingBinding private constructor(val root: View) {
    val stars: RatingBar = root.findViewById(R.id.stars)
    val rate: View = root.findViewById(R.id.rate)
    val rateLabel: View = root.findViewById(R.id.rate_label)
    val ratingText: TextView = root.findViewById(R.id.rating_text)

    companion object {
        // With attachToParent true the root is the parent, not the new layout.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            RatingBinding(inflater.inflate(R.layout.rating, parent, attachToParent))
    }
}
