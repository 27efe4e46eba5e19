/*
 * Forwards a selected TitledItem to the bank handler's event handler as a TitledItemSelected
 * event.
 */
package spay.payment

class PaymentResultHandler(private val bankInvokeHandler: KassaPaymentBankInvokeHandler) : Function1<TitledItem, Unit> {
    override fun invoke(it: TitledItem) {
        (bankInvokeHandler.eventHandler() as PaymentEventHandler).handle(TitledItemSelected(it))
    }
}
