// Stand-in for the alert-banner library (not served here): a banner over the top of the activity
// with an icon, title and text, optional vibration and sound, taken away by a tap when dismissable.
package alert

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Vibrator
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class AlertBanner private constructor(private val activity: Activity) {
    companion object {
        private const val TAG = "alert.AlertBanner"

        fun create(activity: Activity) = Builder(activity)

        /** Removes the banner shown over [activity], if any. */
        fun dismiss(activity: Activity) {
            val decor = activity.window.decorView as ViewGroup
            decor.findViewWithTag<View>(TAG)?.let { decor.removeView(it) }
        }
    }

    private var icon = 0
    private var title = ""
    private var text = ""
    private var dismissable = true
    private var backgroundColor = Color.DKGRAY
    private var onClick: ((View) -> Unit)? = null
    private var onShow: (() -> Unit)? = null
    private var vibrate = false
    private var sound = false

    class Builder(activity: Activity) {
        private val banner = AlertBanner(activity)
        fun setIcon(res: Int) = apply { banner.icon = res }
        fun setTitle(title: String) = apply { banner.title = title }
        fun setText(text: String) = apply { banner.text = text }
        fun setDismissable(dismissable: Boolean) = apply { banner.dismissable = dismissable }
        fun setBackgroundColor(color: Int) = apply { banner.backgroundColor = color }
        fun setOnClickListener(listener: (View) -> Unit) = apply { banner.onClick = listener }
        fun setOnShowListener(listener: () -> Unit) = apply { banner.onShow = listener }
        fun enableVibration(enable: Boolean) = apply { banner.vibrate = enable }
        fun enableSound(enable: Boolean) = apply { banner.sound = enable }
        fun build() = banner
    }

    /** Replaces any banner already shown. */
    fun show() {
        dismiss(activity)
        val view = LinearLayout(activity).apply {
            tag = TAG
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(backgroundColor)
            setPadding(32, 48, 32, 32)
            if (icon != 0) addView(ImageView(activity).apply { setImageResource(icon) })
            addView(LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(24, 0, 0, 0)
                addView(TextView(activity).apply { setText(title); setTextColor(Color.WHITE); textSize = 16f })
                addView(TextView(activity).apply { setText(text); setTextColor(Color.WHITE) })
            })
            setOnClickListener { v ->
                onClick?.invoke(v)
                if (dismissable) dismiss(activity)
            }
        }
        (activity.window.decorView as ViewGroup).addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        if (vibrate) (activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(300)
        if (sound) RingtoneManager.getRingtone(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
        onShow?.invoke()
    }
}
