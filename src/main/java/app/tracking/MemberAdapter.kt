package app.tracking

import android.graphics.drawable.Drawable
import android.view.View
import com.norleren.gl.Containers.Member

/** The member bar: one avatar button per member, with the walkie-talkie toggle. */
interface MemberAdapter {
    fun createButtons()

    fun updateButtons()

    fun updateToggle(m: Member)

    fun addMember(member: Member?): View?

    fun setAvatar(m: Member, img: Drawable)

    fun remove(id: String)

    fun setVisible(visible: Boolean)
}
