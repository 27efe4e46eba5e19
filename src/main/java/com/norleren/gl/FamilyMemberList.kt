/*
 * Builds and maintains a strip of family member avatars inside the given LinearLayout for a
 * MapActivity, as a MemberAdapter. createButtons adds a plus button and a centering button, and
 * addMember appends one vertical column per member, holding an optional toggle above a
 * round-bordered avatar. Each column is found later by the tag "_" plus the member id, while the
 * avatar frame inside it carries the bare id; setAvatar, updateToggle and remove depend on that
 * scheme. Clicking an avatar selects the member's marker, tracks it as the activity's targetId
 * with a raised z-index, and centers the map on it.
 */
package com.norleren.gl

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.dorvofen.PremiumDialog
import com.norleren.gl.Containers.Member
import com.norleren.gl.backend.user.UserData
import com.norleren.gl.view.activity.MapActivity
import app.dialogs.FamilyCodeSheet
import geoloc.getConfigBoolean
import geoloc.getKgl
import geoloc.getMinDisplaySize
import geoloc.toLatLng
import geoloc.vibrate
import layouts.ColorUtils
import layouts.DensityUtils
import layouts.ImageTinter
import layouts.ViewUtils
import app.map.MemberMarker
import koi.core.KoiExecutors
import threading.isMainThread
import app.tracking.MemberAdapter
import viewext.setOnClickAction
import kotlin.math.abs
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._RelativeLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent

class FamilyMemberList(private val familyView: LinearLayout) : MemberAdapter {
    /**
     * The toggle's tag holds a Boolean that is true while the member is absent from wtMemberIds,
     * and each tap inverts it. For example, a member in the set starts with tag false and image
     * wton1, so a tap gives switchState true, shows wtoff1 and removes the id.
     */
    private fun onMemberToggle(member: Member, activity: MapActivity, mid: String, view: View) {
        // When isWtEnabled is false, only a message is shown, and the tag, image and set stay
        // unchanged.
        if (!member.isWtEnabled) {
            Toast.makeText(view.context, R.string.pi, Toast.LENGTH_SHORT).show()
            return
        }
        val switchState = !(view.tag as Boolean)
        view.tag = switchState
        val vibrator = activity.getSystemService("vibrator") as Vibrator
        vibrator.vibrate()
        Toast.makeText(view.context, if (switchState) R.string.pf else R.string.nn, Toast.LENGTH_SHORT).show()
        ImageTinter.setImage(view as AppCompatImageView, if (!switchState) R.drawable.wton1 else R.drawable.wtoff1)
        val userData = UserData.instance
        if (!switchState) { userData.wtMemberIds.add(mid) } else userData.wtMemberIds.remove(mid)
    }

    override fun createButtons() {
        val activity = familyView.context as? MapActivity ?: return
        // Integer arithmetic: with getMinDisplaySize() 1080 and 4dp equal to 12px, the buttons are
        // 1080/6 - 12 = 168px square.
        val size = if (!activity.getConfigBoolean()) activity.getMinDisplaySize() / 6 - DensityUtils.dpToPx(activity, 4) else DensityUtils.dpToPx(activity, 64)

        val plusButton = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(familyView), 0))
        plusButton.id = R.id.fab_plus
        plusButton.background = ContextCompat.getDrawable(activity, R.drawable.ic_baseline_add_24)
        val plusParams = LinearLayout.LayoutParams(size, size)
        plusParams.leftMargin = DensityUtils.dpToPx(plusButton.context, 4)
        plusButton.layoutParams = plusParams
        // The oval stroke is set as the image drawable, so it draws over the icon that was set as
        // the background.
        val plusBorder = GradientDrawable()
        plusBorder.setStroke(DensityUtils.dpToPx(plusButton.context, 2), ColorUtils.toColor(24311))
        plusBorder.shape = GradientDrawable.OVAL
        plusButton.setImageDrawable(plusBorder)
        // The same flag is read again in updateButtons, so visibility follows later changes.
        plusButton.visibility = if (UserData.instance.getPlusBtnEnabled2()) View.VISIBLE else View.GONE
        plusButton.setOnClickAction {
            // The code sheet opens while the family is empty or when KGL.isPremium() is true, and
            // the premium dialog opens otherwise. The member popup is dismissed in both cases.
            if (activity.getKgl().family.getSize() < 1 || KGL.isPremium()) FamilyCodeSheet().show(activity.supportFragmentManager, "ModalBottomSheet")
            else PremiumDialog(R.string.ll).show(activity.fragmentManager, "")
            activity.memberPopup.dismiss()
        }
        AnkoInternals.addView(familyView, plusButton)

        val centerButton = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(familyView), 0))
        centerButton.id = R.id.imageView5
        centerButton.background = ContextCompat.getDrawable(activity, R.drawable.dots_horizontal_30)
        val centerParams = LinearLayout.LayoutParams(size, size)
        centerParams.leftMargin = DensityUtils.dpToPx(centerButton.context, 4)
        centerButton.layoutParams = centerParams
        val centerBorder = GradientDrawable()
        centerBorder.setStroke(DensityUtils.dpToPx(centerButton.context, 2), ColorUtils.toColor(24311))
        centerBorder.shape = GradientDrawable.OVAL
        centerButton.setImageDrawable(centerBorder)
        centerButton.setOnClickAction { activity.centerOnMembers() }
        AnkoInternals.addView(familyView, centerButton)
    }

    // ------- family display buttons -----
    override fun updateButtons() {
        val ldv = familyView.findViewById<ImageView>(R.id.imageView5)
        // A missing center button means the buttons were never created, so they are built and the
        // check runs again.
        if (ldv == null) { createButtons(); updateButtons(); return }
        // createButtons adds exactly two children, so a count of two or fewer means no member
        // columns exist and centering has nothing to do.
        if (familyView.childCount <= 2) ldv.visibility = View.GONE else ldv.visibility = View.VISIBLE
        familyView.findViewById<ImageView>(R.id.fab_plus).visibility = if (UserData.instance.getPlusBtnEnabled2()) View.VISIBLE else View.GONE
    }

    // ----- toggle status -----
    override fun updateToggle(m: Member) {
        familyView.findViewWithTag<LinearLayout>("_${m.id}")?.also { fv ->
            fv.findViewById<AppCompatImageView>(R.id.toggle)?.also {
                // There are three states: wtoff2 when the member has the feature disabled,
                // otherwise wton1 or wtoff1 depending on membership in wtMemberIds.
                ImageTinter.setImage(it, if (!m.isWtEnabled) R.drawable.wtoff2 else if (UserData.instance.wtMemberIds.contains(m.id)) R.drawable.wton1 else R.drawable.wtoff1)
            }
        }
    }

    override fun addMember(member: Member?): View? {
        // Returns null for a missing id or a non-MapActivity host, and also for an already listed
        // member.
        val id = member?.id ?: return null
        val activity = familyView.context as? MapActivity ?: return null
        // This differs slightly from createButtons: with 1080px and 4dp = 12px, (1080 - 12)/6 - 12
        // = 166px, against 168px for the buttons.
        val size = if (!activity.getConfigBoolean()) (activity.getMinDisplaySize() - DensityUtils.dpToPx(activity, 4)) / 6 - DensityUtils.dpToPx(activity, 4) else DensityUtils.dpToPx(activity, 64)
        // The bare id is the avatar frame's tag, so this finds an existing entry for the member
        // and blocks duplicates.
        if (familyView.findViewWithTag<View>(member.id) != null) return null

        val column = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(familyView), 0))
        // The "_" prefix keeps the column's tag distinct from the avatar frame's, so lookups by
        // bare id never return the column.
        column.tag = "_${member.id}"
        column.orientation = LinearLayout.VERTICAL
        val userData = UserData.instance
        // The toggle row exists only when the user-level flag is on, so updateToggle and setAvatar
        // use safe calls.
        if (userData.getWtEnabled2()) {
            val toggle = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0))
            toggle.id = R.id.toggle
            ImageTinter.setImage(toggle, if (userData.wtMemberIds.contains(id)) R.drawable.wton1 else R.drawable.wtoff1)
            // This starts the tag at the inverse of membership, matching the convention
            // onMemberToggle flips.
            toggle.tag = !userData.wtMemberIds.contains(id)
            toggle.setOnClickListener { onMemberToggle(member, activity, id, it) }
            ViewUtils.setRightPadding(toggle, DensityUtils.dpToPx(toggle.context, 4))
            AnkoInternals.addView(column, toggle)
            toggle.layoutParams = LinearLayout.LayoutParams(matchParent, DensityUtils.dpToPx(column.context, 24))
        }

        val avatarFrame = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(column), 0))
        avatarFrame.tag = member.id
        val avatar = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(avatarFrame), 0))
        avatar.id = R.id.avatar
        AnkoInternals.addView(avatarFrame, avatar)
        val avatarParams = RelativeLayout.LayoutParams(size, size)
        avatarParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        avatar.layoutParams = avatarParams
        // The loader callback may run off the main thread, so the drawable is posted to the main
        // handler before it touches the view.
        MemberMarker(member.id!!, activity).load({
            if (isMainThread()) avatar.setImageDrawable(it)
            else KoiExecutors.mainHandler.post { avatar.setImageDrawable(it) }
        })

        val border = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(avatarFrame), 0))
        val borderDrawable = GradientDrawable()
        borderDrawable.setStroke(DensityUtils.dpToPx(border.context, 2), ColorUtils.toColor(24311))
        borderDrawable.shape = GradientDrawable.OVAL
        border.background = borderDrawable
        AnkoInternals.addView(avatarFrame, border)
        border.layoutParams = RelativeLayout.LayoutParams(size, size)

        avatarFrame.setOnClickAction {
            // If the popup is already open, it is switched to this member before the target logic
            // runs.
            activity.markerManager?.memberObjects?.get(member.id!!)?.also { m -> m.select() }
            if (activity.memberPopup.isShowing) activity.memberPopup.showFor(member)
            val mm = activity.markerManager ?: return@setOnClickAction
            val m = mm.memberObjects[id]
            // Tapping a different member makes it the target at z-index 999 and drops the previous
            // target to 0. Tapping the current target clears it and lowers its marker.
            val t: String? = if (activity.targetId != member.id) {
                m?.setZIndex(999f)
                activity.targetId?.also { tid -> mm.memberObjects[tid]?.setZIndex(0f) }
                member.id
            } else { m?.setZIndex(0f); null }
            activity.targetId = t
            Log.wtf("Clicked member", member.id)
            val ll = member.location?.toLatLng()
            if (ll != null) {
                val center = activity.uniMap?.getCenter()
                if (center != null) {
                    // The tolerance is in degrees and applies to latitude and longitude
                    // separately.
                    val diff = 0.0001f
                    // map is already centered on this member
                    if ((abs(center.latitude - ll.latitude) < diff) && (abs(center.longitude - ll.longitude) < diff)) {
                        activity.memberPopup.showFor(member)
                        // This restores the target when the tap just cleared it, so a tap on an
                        // already centered member keeps it selected.
                        if (activity.targetId == null) {
                            activity.targetId = member.id
                            mm.memberObjects[id]?.setZIndex(999f)
                        }
                    }
                    // Below this zoom level the map moves with moveToCenter, and at or above it
                    // the center is set directly with setCenter.
                    activity.uniMap?.also { map ->
                        if (map.getZoom() < 15.439258f) map.moveToCenter(ll)
                        else map.setCenter(ll)
                    }
                    return@setOnClickAction
                }
            }
            // This is reached when the member has no location or the map reports no center. The
            // popup still opens, and the target is restored if it was cleared.
            activity.memberPopup.showFor(member)
            if (activity.targetId == null) {
                activity.targetId = member.id
                mm.memberObjects[id]?.setZIndex(999f)
            }
        }
        AnkoInternals.addView(column, avatarFrame)
        val frameParams = LinearLayout.LayoutParams(size, size)
        frameParams.leftMargin = DensityUtils.dpToPx(column.context, 4)
        avatarFrame.layoutParams = frameParams
        AnkoInternals.addView(familyView, column)
        // Adding a column can push the child count above two, so the center button's visibility is
        // refreshed here.
        updateButtons()
        return column
    }

    override fun setAvatar(m: Member, img: Drawable) {
        // Does nothing if the member has no column.
        val fl = familyView.findViewWithTag<LinearLayout>("_${m.id}")
        fl?.findViewById<ImageView>(R.id.avatar)?.setImageDrawable(img)
    }

    /**
     * The column is matched by its "_"-prefixed tag, so the whole column, toggle included, is
     * removed.
     */
    override fun remove(id: String) { familyView.removeView(familyView.findViewWithTag("_${id}")) }
    override fun setVisible(visible: Boolean) { familyView.visibility = if (visible) View.VISIBLE else View.GONE }
}
