package remote

import app.core.FirebaseEnvironment
import app.core.PushIdRegistry
import com.google.firebase.database.DatabaseReference
import com.norleren.gl.Containers.FamilyGroup

object DatabaseRefs {
    fun rootReference(): DatabaseReference = FirebaseEnvironment.databaseReference
}

/** Loads the push ids of the family's members, which pushes are addressed to. */
object FamilyLoader {
    fun loadFamily(family: FamilyGroup) = PushIdRegistry.loadFamily(family)
}
