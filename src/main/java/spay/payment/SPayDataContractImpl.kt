package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow
import spay.sdk.domain.model.Scenarios

/** The payment's data that the SDK's metrics name: how it was started, the order and the sessions; the amount to pay now and the merchant's settings. */
class SPayDataContractImpl(
    val scenario: Scenarios,
    val merchantData: MerchantOrder?,
    private val session: PaymentSession
) : AmountStateHolder {
    /** The merchant and its order number. */
    data class MerchantOrder(val merchantLogin: String?, val orderNumber: String?)

    /** The SDK's own id of this run, set once it has one. */
    val localSessionId = MutableStateFlow<String?>(null)

    fun sessionId(): String = session.sessionId

    private val amount = MutableStateFlow(0L)
    private val merchantInfo = MutableStateFlow<MerchantSettings?>(null)

    override fun getAmount(): MutableStateFlow<Long> = amount

    override fun getMerchantInfo(): MutableStateFlow<MerchantSettings?> = merchantInfo
}

/** An id, or null while it is empty. */
fun String?.orNull(): String? = this?.ifEmpty { null }
