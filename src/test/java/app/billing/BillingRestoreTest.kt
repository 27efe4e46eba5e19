package app.billing

import com.norleren.gl.idle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.dorvofen.YookassaRestoreDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.norleren.gl.KGL
import com.norleren.gl.R
import com.norleren.gl.view.activity.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.time.Duration

/**
 * Restoring a card payment from the sign-in screen, as a new install in the Russia region sees it.
 * The stored user (UserData's preferences) outlives the Application of other tests in one sandbox,
 * so this class runs in its own (legacy looper) to start with no family key.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.LEGACY)
class BillingRestoreTest {
    private val kgl get() = RuntimeEnvironment.getApplication() as KGL

    @Test
    fun restoreByCardFindsNothing() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("is_rf" to true))
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        auth.findViewById<View>(R.id.restore).performClick()
        idle()
        val dialog = auth.supportFragmentManager.fragments.filterIsInstance<YookassaRestoreDialog>().single().dialog!!
        dialog.findViewById<CheckBox>(R.id.useDigitalPayments).performClick()
        listOf(R.id.first_digit, R.id.second_digit, R.id.third_digit, R.id.fourth_digit)
            .forEach { dialog.findViewById<EditText>(it).setText("4") }
        dialog.findViewById<View>(R.id.retry).performClick()
        idle()
        assertEquals("Подписка не найдена.\nОбратитесь в техподдержку после авторизации.",
            dialog.findViewById<TextView>(R.id.tv_message).text.toString())
        assertNull(kgl.self.famKey)
        assertFalse(KGL.isPremium())
    }

}
