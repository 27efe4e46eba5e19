package savedstate

import android.view.View

// Walks up from this view through its parents and returns the first owner stored with setOwner.
fun View.findOwner(): SavedStateOwner? {
    return generateSequence(this) { it.parent as? View }
        .mapNotNull { it.getTag(R.id.savedstate_owner) as? SavedStateOwner }
        .firstOrNull()
}

/**
 * Stores the owner as a tag, which findOwner on this view or its descendants returns.
 */
fun View.setOwner(owner: SavedStateOwner) {
    setTag(R.id.savedstate_owner, owner)
}
