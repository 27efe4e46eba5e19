/*
 * Checks what the baby-monitor choice screen does when its call button is pressed. With another
 * member in the family, it starts NewCallActivity for the family's room and finishes. Otherwise it
 * shows a dialog in place of the call. choose() starts BmChoiceActivity, clicks the button and
 * idles, so openMap has to have loaded the members before it runs.
 */
package com.norleren.gl.walkietalkie

import android.view.View
import app.core.FirebaseEnvironment
import app.dialogs.FamilyCodeDialog
import app.dialogs.VibrateToggleDialog
import com.norleren.gl.R
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.service.ServicesFamily.addMember
import com.norleren.gl.service.ServicesFamily.createFamily
import com.norleren.gl.idle
import com.norleren.gl.service.ServicesFamily.openMap
import com.norleren.gl.start
import com.norleren.gl.view.activity.BmChoiceActivity
import com.norleren.gl.view.activity.NewCallActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The baby-monitor choice: the call screen with the family's room, or the dialogs that stand in for it. */
@RunWith(RobolectricTestRunner::class)
class BabyMonitorTest {
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    private fun choose(): BmChoiceActivity =
        start(BmChoiceActivity::class.java).also { it.findViewById<View>(R.id.bCall).performClick(); idle() }

    @Test
    fun choiceOpensCallScreenWithFamilyRoom() {
        val key = createFamily()
        addMember("baby", "Baby", "baby-token")
        openMap()
        val choice = choose()
        // Making the choice also sets showBabyMonitor to false.
        assertFalse(UserData.showBabyMonitor)
        val call = shadowOf(choice).nextStartedActivity
        assertEquals(NewCallActivity::class.java.name, call.component?.className)
        // The room id is the family key, and the callee's id and push token come from the member
        // record that addMember wrote.
        assertEquals(key, call.getStringExtra("org.appspot.apprtc.ROOMID"))
        assertEquals("baby", call.getStringExtra("id"))
        assertEquals("baby-token", call.getStringExtra("fcm"))
        assertTrue(choice.isFinishing)
    }

    @Test
    fun aloneInFamilyGetsCodeDialogAndRadioOffGetsVibrateToggle() {
        createFamily()
        choose()
        // With no other member in the family, the choice shows the family code dialog.
        assertTrue(ShadowDialog.getLatestDialog() is FamilyCodeDialog)
        addMember("baby", "Baby", "baby-token")
        // radioOn set to false on the only member leads to the vibrate toggle dialog instead of a
        // call.
        FirebaseEnvironment.databaseReference.child("users/baby/radioOn").setValue(false)
        openMap()
        val choice = choose()
        assertTrue(ShadowDialog.getLatestDialog() is VibrateToggleDialog)
        // generateSequence drains every recorded start until null, so the check covers every
        // activity the choice opened.
        val started = generateSequence { shadowOf(choice).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(started.toString(), NewCallActivity::class.java.name in started)
    }
}
