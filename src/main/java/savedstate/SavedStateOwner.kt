package savedstate

import androidx.savedstate.SavedStateRegistryOwner

/**
 * An owner of saved state that views find through findOwner.
 */
interface SavedStateOwner : SavedStateRegistryOwner
