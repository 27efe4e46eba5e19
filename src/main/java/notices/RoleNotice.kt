package notices

import android.content.Context
import android.widget.Toast
import com.norleren.gl.R

/** Tells a member with a role that only a parent can change this. */
object RoleNotice {
    fun show(context: Context) {
        Toast.makeText(context, R.string.role_notice, Toast.LENGTH_SHORT).show()
    }
}
