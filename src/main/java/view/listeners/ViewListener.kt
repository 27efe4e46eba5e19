package view.listeners

/**
 * Notified by notifyDescendants or notifyChildren on the view it was added to, or on an ancestor.
 */
fun interface ViewListener {
    fun onChanged()
}
