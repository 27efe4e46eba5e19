/*
 * Holds two helpers that the other Robolectric tests share, plus screen-level tests. hostFragment
 * adds a fragment to a resumed FragmentActivity, and answering is a PaymentApi proxy that returns
 * one body to every call. Tests that need the SDK's dependencies set SdkComponent.component to a
 * SpaySdkComponentImpl before the screen or view model is created. The main looper is then idled
 * so work queued on it runs before the assertions.
 */
package spay.payment

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.RedirectActivity
import spay.sdk.domain.model.request.PayOnlineRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody.PaymentToolInfo.Tool

/** Hosts [fragment] in a resumed FragmentActivity on the SDK's Material theme, as the SDK's caller does. */
internal fun hostFragment(fragment: androidx.fragment.app.Fragment): org.robolectric.android.controller.ActivityController<FragmentActivity> {
    val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
    // The theme is set after create but before the fragment is added, so the fragment's views
    // inflate with Material theme attributes available.
    controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
    // commitNow adds the fragment synchronously, so its view exists before the activity is started
    // and resumed.
    controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    // Returns the controller rather than the activity, so callers can drive the lifecycle further
    // with visible and reach the activity through get.
    return controller.start().resume()
}

/** A PaymentApi whose every call answers [body]. */
internal fun answering(body: Any): PaymentApi = java.lang.reflect.Proxy.newProxyInstance(PaymentApi::class.java.classLoader,
    arrayOf(PaymentApi::class.java)) { _, _, _ -> ContentResponse.Success(body) } as PaymentApi

/** The SDK's pay button screen, the card the payment-methods screen chooses, its bank page's redirect, with Robolectric as the host app. */
@RunWith(RobolectricTestRunner::class)
class SdkScreensTest {
    @Test
    fun payButtonTapSendsOneConfirm() {
        val fragment = PayButtonFragment()
        hostFragment(fragment)
        val sent = mutableListOf<Any>()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        // The collector is launched on Unconfined, so it subscribes at once, before the click.
        scope.launch { fragment.state().eventSink.events.collect { sent.add(it) } }

        fragment.binding!!.button.performClick()
        // The scope is cancelled before asserting, so only events sent during the single click are
        // counted.
        scope.cancel()
        assertEquals(listOf<Any>(PayButtonEvent.ConfirmEvent), sent)
    }

    @Test
    fun codeFlowFillsTheCodeField() {
        val fragment = OtpInputFragment()
        hostFragment(fragment)
        // The binding is cast to OtpView, and the test fails with a ClassCastException if the
        // fragment exposes another type.
        val binding = fragment.viewBinding as OtpView
        // The lambda is handed the fragment, STARTED, a one-item flow and the binding; after the
        // looper idles, the code field must show the flow's value.
        fragment.lifecycleScope.launch { CollectOnLifecycleLambda(fragment, Lifecycle.State.STARTED, flowOf("123456"), binding)() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("123456", binding.otpInputView.text.toString())
    }

    /** The SDK's component for order-1 of shop-1, whose server answers the card list [cards]. */
    private fun serve(cards: ListOfCardsResponseBody) {
        // Sets SdkComponent.component, which the screens and view models created afterwards in the
        // test rely on for the card list.
        spay.sdk.di.SdkComponent.component = SpaySdkComponentImpl(LazyNetworkModule { answering(cards) }, PaymentSession("s-1"), "order-1", "shop-1")
    }

    @Test
    fun withoutAPriorityCardTheScreenChoosesTheFirst() {
        // Neither tool is built with true, so the view model falls back to tools[0].
        val tools = listOf(Tool("2202 **** 0001", false, 0), Tool("5469 **** 0002", false, 0))
        val cards = ListOfCardsResponseBody(ListOfCardsResponseBody.OrderInfo(null), null, ListOfCardsResponseBody.PaymentToolInfo(tools))
        serve(cards)
        val methods = PaymentMethodsViewModel()
        methods.sendEvent(ViewStartEvent)
        // ViewStartEvent starts the card load, and the chosen card only appears once the main
        // looper has run the queued work.
        shadowOf(Looper.getMainLooper()).idle()
        // CardItem pairs the tool's cardNumber with the tool itself.
        assertEquals(CardItem(tools[0].cardNumber, tools[0]), methods.chosenCard.value)

        // A payer with no saved card: the screen opens on an empty list with the order's total.
        val none = ListOfCardsResponseBody(ListOfCardsResponseBody.OrderInfo(ListOfCardsResponseBody.OrderAmount(149950, "RUB")), null, ListOfCardsResponseBody.PaymentToolInfo(emptyList()))
        serve(none)
        val screen = PaymentMethodsFragment()
        hostFragment(screen).visible()
        // idleFor advances the clock by a second, so delayed posts on the main looper also run
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(0, screen.binding!!.methodsList.childCount)
        // 149950 is shown divided by 100, with grouped thousands and a comma before the last two
        // digits: 1 499,50 RUB.
        assertEquals("1 499,50 RUB", screen.binding!!.spaySlobActvTotal.text.toString())
        // linksText shows the shop id that was passed to SpaySdkComponentImpl.
        assertEquals("shop-1", screen.binding!!.linksText.text.toString())
    }

    private fun open(activity: RedirectActivity, url: String) {
        // Builds a main-frame GET request for url by hand and passes it to a new
        // RedirectWebViewClient with a null WebView, as a bank page's navigation would reach it.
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
        // bankAuthResult is held on RedirectActivity itself rather than on an instance, so it is
        // cleared before the activity is built.
        RedirectActivity.bankAuthResult.value = null
        val activity = Robolectric.buildActivity(RedirectActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("https://bank.example/auth"))).setup().get()
        // A redirect with a state but no code leaves bankAuthResult null and posts a BankAuthError
        // screen event.
        open(activity, "spaysdk://payment?state=s-1")
        assertNull(activity.viewModel.bankAuthResult.value)
        assertEquals(StateEvent(BankAuthError), activity.viewModel.screenEvent.value)

        open(activity, "spaysdk://payment?state=s-1&code=c-1")
        // With a code, the result's authData pairs the state with the code.
        assertEquals(AuthData("s-1", "c-1"), activity.viewModel.bankAuthResult.value?.authData)
    }

    @Test
    fun chosenCardIsPaidAndTheDeclineShown() {
        val paid = mutableListOf<Any>()
        val server = spay.server.UnpaidPaymentService()
        // The proxy records each payOnline body and forwards every call, payOnline included, to an
        // UnpaidPaymentService by reflection, so that server still produces the answers.
        val api = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PaymentApi::class.java)) { _, method, args ->
            if (method.name == "payOnline") paid.add(args[0])
            method.invoke(server, *args)
        } as PaymentApi
        val component = SpaySdkComponentImpl(LazyNetworkModule { api }, PaymentSession("s-1"), "order-1", "shop-1")
        spay.sdk.di.SdkComponent.component = component
        val sent = mutableListOf<Any>()
        CoroutineScope(Dispatchers.Unconfined).launch { component.sink.events.collect { sent.add(it) } }
        val methods = PaymentMethodsFragment()
        val controller = hostFragment(methods).visible()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(java.time.Duration.ofSeconds(1))
        val screen = methods.binding!!

        ((screen.methodsList.getChildAt(1) as android.view.ViewGroup).getChildAt(0)).performClick()
        // Tapping a card alone leaves the pay button disabled; the save checkbox is clicked before
        // paying.
        assertEquals(false, screen.payButton.isEnabled)
        screen.saveCheckBox.performClick()
        screen.payButton.performClick()
        looper.idle()
        // Exactly one payOnline body was sent, naming order-1 and the second row's card as the
        // server listed it.
        assertEquals(listOf<Any>(PayOnlineRequestBody("order-1", "5469 **** **** 0002", false)), paid)
        // After paying, the result screen replaces the payment methods, leaving a single
        // PaymentFragment in the activity.
        val result = (controller.get().supportFragmentManager.fragments.single() as PaymentFragment).binding!!
        assertEquals("Payment declined: the account has no paid access", result.labelView.text.toString())
        result.button.performClick()
        // The result's button sends one ConfirmEvent to the component's sink, which the Unconfined
        // collector has recorded.
        assertEquals(listOf<Any>(PayButtonEvent.ConfirmEvent), sent)
    }
}
