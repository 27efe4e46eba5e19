package app.core

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

/**
 * The database environment the family lives in. Environment 0 is the default database; a family
 * key longer than 20 characters names another one in its last character.
 */
object FirebaseEnvironment {
    @JvmStatic
    val instance: FirebaseEnvironment
        get() = this

    var environment: Int = 0

    val environmentIndex: Int
        get() = environment

    fun environmentIndex(): Int = environment

    /** The root of the current environment's database. */
    @get:JvmName("rootReference")
    val databaseReference: DatabaseReference
        get() = if (environment == 0) FirebaseDatabase.getInstance().reference
        else FirebaseDatabase.getInstance("environment-$environment").reference

    fun getDatabaseReference(): DatabaseReference = databaseReference

    /** The debug database, apart from the families' data. */
    val debugReference: DatabaseReference
        get() = FirebaseDatabase.getInstance("debug").reference

    fun rootRef(): DatabaseReference = databaseReference
}
