package app.recycler

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

object RecyclerHelper {
    /**
     * Snaps the list to one item at a time when [items] is 1, else to the nearest item. A list
     * that already snaps keeps its helper, so a view that is set up again doesn't throw.
     */
    fun attachSnap(list: RecyclerView, items: Int) {
        if (list.onFlingListener != null) return
        (if (items == 1) PagerSnapHelper() else LinearSnapHelper()).attachToRecyclerView(list)
    }
}
