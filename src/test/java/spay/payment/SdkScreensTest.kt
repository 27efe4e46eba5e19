package spay.payment

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity

/** The SDK's pay button screen and its bank page's redirect, with Robolectric as the host app. */
@RunWith(RobolectricTestRunner::class)
class SdkScreensTest {
    @Test
    fun payButtonTapSendsOneConfirm() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val fragment = PayButtonFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        controller.start().resume()
        val sent = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { fragment.state().eventSink.events.collect { sent.add(it) } }

        fragment.binding!!.button.performClick()
        scope.cancel()
        assertEquals(listOf<Any>(PayButtonEvent.ConfirmEvent), sent)
    }

    private fun open(activity: RedirectActivity, url: String) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        RedirectWebViewClient(activity, EmptyViewModel.INSTANCE).shouldOverrideUrlLoading(null, request)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bankPageReturnHandsTheCodeOnOrShowsTheError() {
        RedirectActivity.bankAuthResult.value = null
        val activity = Robolectric.buildActivity(RedirectActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://bank.example/auth"))).setup().get()
        open(activity, "spaysdk://payment?state=s-1")
        assertNull(activity.viewModel.bankAuthResult.value)
        assertEquals(StateEvent(BankAuthError), activity.viewModel.screenEvent.value)

        open(activity, "spaysdk://payment?state=s-1&code=c-1")
        assertEquals(AuthData("s-1", "c-1"), activity.viewModel.bankAuthResult.value?.authData)
    }
}
