/*
 * Transparent dialog with a toggle that vibrates the device whenever it changes and then forces
 * itself back to checked.
 */
package app.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Vibrator
import android.view.Window
import ui.vibrate
import com.norleren.gl.R
import com.nightonke.faceofftogglebutton.FaceOffToggleButton

class VibrateToggleDialog constructor(context: Context) :
    android.app.Dialog(
        context,
        true,
        { dialog -> dialog.dismiss() }) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.vibrate_toggle_dialog)

        val vibrateToggle = findViewById<FaceOffToggleButton>(R.id.vibrateToggle)
        vibrateToggle.setOnCheckedChangeListener { button, isChecked ->
            val vibrator = context
                .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Every change, on or off, vibrates through the vibrator service fetched on that
            // change.
            vibrate(vibrator)
            // Forcing checked back to true means the switch never stays off.
            vibrateToggle.setCheckedImmediately(true)
        }
    }
}
