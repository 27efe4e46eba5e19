/*
 * Turns family-member events into Android dynamic launcher shortcuts, one per member. The
 * constructor passes the instance to KGL.addZoneWatcher, after which the FamilyWatcher callbacks
 * drive everything: an added member gets a shortcut, a removed one loses it, and a changed one has
 * its shortcut removed and rebuilt. A shortcut opens MainActivity with the member id as an extra,
 * and it is only published once MemberMarker has loaded the member's icon. The listener copies a
 * fresh Member snapshot into the matching member already held by kgl's family.
 */
package app.dorvofen

import android.content.Context
import android.content.Intent
import android.os.Build
import android.content.pm.ShortcutManager
import app.core.FamilyWatcher
import app.geoloc.ui.ErrorLogger
import app.map.MemberMarker
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.norleren.gl.Containers.Member
import com.norleren.gl.KGL
import com.norleren.gl.view.activity.MainActivity
import kotlin.math.min

class MemberShortcutManager(private var kgl: KGL?) :
    FamilyWatcher {
    /**
     * The system service is looked up on first use, so kgl must be non-null by then.
     */
    val shortcutManager by lazy {
        (kgl!!.getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager)
    }

    init {
        KGL.addZoneWatcher(this)
    }

    override fun setLoading(isLoading: Boolean) {}

    /**
     * This is always false, so the listener detaches itself after the first snapshot that
     * deserialises to a non-null Member.
     */
    override val isLoaded: Boolean
        get() = false

    override val listener: ValueEventListener = object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
            // Snapshots whose key is not in kgl's family, or that arrive while kgl is null, are
            // dropped without changes.
            val member =
                (kgl?.family?.get(dataSnapshot.key!!) ?: return)

            val newModel =
                dataSnapshot.getValue(Member::class.java)
            if (newModel != null) {
                member.update(newModel)
                if (!isLoaded) {
                    dataSnapshot.ref.removeEventListener(this)
                }
            }
        }

        override fun onCancelled(error: DatabaseError) {
            ErrorLogger.log(error.toException())
        }
    }

    override val family: KGL?
        get() = kgl

    override fun setFamily(kidGl: KGL?) {
        kgl = kidGl
    }

    override fun addUserWatch(id: String?) {
        // A null id is ignored.
        FamilyWatcher.FamilyWatcherHelper.watchUser(this, id ?: return)
    }

    override fun onMemberAdded(member: Member?) {
        addShortcut(member ?: return)
    }

    override fun onMemberRemoved(member: Member?) {
        // A null member reaches removeUserWatch as a null id, which does nothing.
        removeUserWatch(member?.id)
    }

    override fun removeUserWatch(id: String?) {
        // Shortcuts are removed by member id, the same key syncAll compares against shortcut ids.
        shortcutManager.removeDynamicShortcuts(listOf(id ?: return))
    }

    // Adds shortcuts for family members that don't have a dynamic shortcut yet.
    fun syncAll() {
        // With family ids [a, b, c] and an existing shortcut b, only a and c get new shortcuts.
        kgl!!.family.ids.filter {
            !shortcutManager.dynamicShortcuts.any { shortcut ->
                it == shortcut.id
            }
        }.forEach {
            // Every id must be non-null and present in the family, or the `!!` throws.
            addShortcut(kgl!!.family[it!!]!!)
        }
    }

    override fun onMemberChanged(member: Member?) {
        refreshMember(member ?: return)
    }

    private fun addShortcut(member: Member) {
        // Below API 25 this throws IllegalStateException before any builder is made.
        checkShortcutSupport()
        val builder = ShortcutBuilderFactory.create(kgl, member.id)
        val intent = Intent(kgl!!, MainActivity::class.java)
            .setAction("com.norleren.gl.SHOW_MEMBER")
            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            .putExtra("id", member.id)
        builder.setIntent(intent)
        // The icon is requested as a square of the smaller limit, so a 192 by 160 maximum gives
        // 160.
        val maxSize = min(
            shortcutManager.iconMaxHeight,
            shortcutManager.iconMaxWidth
        )
        // The shortcut is built and added inside this callback, so addShortcut returns before the
        // shortcut exists.
        MemberMarker(member.id!!, kgl!!).loadIcon(maxSize) { icon ->
            builder.setIcon(icon)
            // "Ana Maria" gives the short label "Ana" and the long label "Ana Maria"; " Bob" has
            // an empty part before the space, so the whole name is used.
            val firstName = member.name.substringBefore(' ')
                .ifBlank { member.name }
            if (member.name.isBlank()) {
                builder
                    .setShortLabel("NoName")
                    .setLongLabel("NoName")
            } else {
                builder
                    .setShortLabel(firstName)
                    .setLongLabel(member.name)
            }
            // An IllegalArgumentException from the system is swallowed, so a rejected shortcut is
            // simply not added.
            try {
                shortcutManager.addDynamicShortcuts(listOf(builder.build()))
            } catch (ignore: IllegalArgumentException) {
            }
        }
    }

    // Dynamic shortcuts exist from API 25; KGL makes this manager only there.
    private fun checkShortcutSupport() =
        check(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) { "App shortcuts need API 25" }

    private fun refreshMember(member: Member) {
        // Removing before re-adding makes the label and icon get rebuilt from the current member.
        removeUserWatch(member.id!!)
        onMemberAdded(member)
    }
}
