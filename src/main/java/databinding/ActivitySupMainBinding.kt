package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import res.R

/** The views of layout activity_sup_main (written as view binding would generate it). */
class ActivitySupMainBinding private constructor(val root: View) {

    companion object {
        fun inflate(inflater: LayoutInflater) = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ActivitySupMainBinding(inflater.inflate(R.layout.activity_sup_main, parent, attachToParent))
    }
}
