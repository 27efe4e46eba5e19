package spay.payment

import android.view.View
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/* The hints list of a payment screen (HintsEmitter, CollectSuspendLambda, collectIntoHandler). */

/**
 * A screen that shows hints: its binding while it has a view, the hints list's adapter, and
 * what it does with each value of its flow.
 */
interface HintsHandler {
    val _binding: ViewBinding?
    val hintsAdapter: ListAdapter<Any?, *>
    fun handle(value: Any?)
}

/** The part of a screen's binding that holds the hints list. */
class HintsLayoutBinding(private val rootView: View, val spaySlhRvHintHelper: RecyclerView) : ViewBinding {
    override fun getRoot(): View = rootView
}
