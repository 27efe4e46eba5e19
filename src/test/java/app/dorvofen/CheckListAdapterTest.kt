/*
 * Builds a CheckListAdapter whose callback records each (id, checked) pair. The test fills the
 * adapter from an ordered map of members to their ticks, binds position 1 to a new holder and
 * clicks that row's checkbox. The row must show the member's name and report the member's id along
 * with the new state.
 */
package app.dorvofen

import android.content.Context
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.norleren.gl.Containers.Member
import com.norleren.gl.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The member checklist of the task editor reports each tick with the member's id. */
@RunWith(RobolectricTestRunner::class)
class CheckListAdapterTest {
    @Test
    fun aRowShowsItsMemberAndReportsTheTick() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val ann = Member().apply { id = "a"; name = "Ann" }
        val bob = Member().apply { id = "b"; name = "Bob" }
        val ticks = mutableListOf<Pair<String, Boolean>>()
        val adapter = CheckListAdapter { id, checked -> ticks += id to checked }
        // linkedMapOf keeps insertion order, so position 1 is Bob.
        adapter.items = linkedMapOf(ann to true, bob to false)

        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 1)
        val box = holder.itemView.findViewById<CheckBox>(R.id.checkbox)
        assertEquals("Bob", box.text.toString())
        assertFalse(box.isChecked)
        // Clicking Bob's unticked box toggles it, so the callback receives his id "b", not his
        // name, with true.
        box.performClick()
        assertEquals(listOf("b" to true), ticks)
    }
}
