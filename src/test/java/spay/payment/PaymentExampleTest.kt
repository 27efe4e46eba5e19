package spay.payment

import android.os.Looper
import android.view.ViewGroup
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spay.sdk.di.SdkComponent
import spay.sdk.domain.model.request.AuthWithOrderIdRequestBody
import spay.sdk.domain.model.response.ContentResponse
import spay.sdk.domain.model.response.SessionIdResponseBody
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody
import spay.server.UnpaidPaymentService

/**
 * The README's payment example, with Robolectric as the SDK's host app: the caller signs the payer
 * in for its order, hands the SDK its component (the payment server's stand-in behind
 * LazyNetworkModule, which knows the order's amount) and opens the payment-methods screen, which
 * shows the order's total; the payer picks a card, agrees and pays, and the server declines. Each
 * screen's state is printed, up to the declined result.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentExampleTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun payerPaysWithTheSecondCardAndIsDeclined() {
        val network = LazyNetworkModule { UnpaidPaymentService(orders = mapOf("order-1" to ListOfCardsResponseBody.OrderAmount(149950, "RUB"))) }
        val signIn = runBlocking { NetworkApiDelegate(network).authWithOrderId(AuthWithOrderIdRequestBody("order-1")) }
        val session = ((signIn as ContentResponse.Success<*>).data as SessionIdResponseBody).sessionId!!
        val component = SpaySdkComponentImpl(network, PaymentSession(session), "order-1", "shop-1")
        SdkComponent.component = component
        CoroutineScope(Dispatchers.Unconfined).launch { component.sink.events.collect { println("to the caller: ${it::class.simpleName}") } }

        val methods = PaymentMethodsFragment()
        val activity = hostFragment(methods).visible().get()
        idle()

        val screen = methods.binding!!
        fun printMethods() = println("payment methods: cards " +
            (0 until screen.methodsList.childCount).map { screen.methodsList.getChildAt(it).let { row -> row.findViewById<android.widget.TextView>(ru.evtatia.sdk.kassa.payments.R.id.card_title).text.toString() + " (" +
                row.findViewById<android.widget.TextView>(ru.evtatia.sdk.kassa.payments.R.id.card_subtitle).text + ")" } } +
            ", merchant '${screen.linksText.text}', total '${screen.spaySlobActvTotal.text}', error '${screen.errorText.text}'" +
            ", saved ${screen.saveCheckBox.isChecked}, pay enabled ${screen.payButton.isEnabled}")
        printMethods()
        assertEquals("1 499,50 RUB", screen.spaySlobActvTotal.text.toString())

        ((screen.methodsList.getChildAt(1) as ViewGroup).getChildAt(0)).performClick()
        screen.saveCheckBox.performClick()
        idle()
        printMethods()

        screen.payButton.performClick()
        idle()
        val result = activity.supportFragmentManager.fragments.single() as PaymentFragment
        val shown = result.binding!!
        println("payment: '${shown.labelView.text}', done button shown ${shown.button.isShown}")
        shown.button.performClick()
        idle()
    }
}
