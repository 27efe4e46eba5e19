/*
 * Hands the chosen tool to the presenter's payment handler: a DeprecatedPay when the session's
 * strategy is a DeprecatedPaymentMethod, otherwise a StandardPay.
 */
package spay.payment

import spay.sdk.domain.model.DeprecatedPaymentMethod
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

public class SelectPaymentToolLambda (
  public val presenter : PresenterImpl,
  public val tool : ListOfCardsResponseBody.PaymentToolInfo.Tool,
  public val isNewFlow : Boolean,
  public val onSelected : OnSelectedCallback
) : () -> Unit {
  public override fun invoke() {
    // The strategy is read when invoked, not when the lambda is built.
    presenter.paymentHandler.handle(when (presenter.session.payStrategy.value) {
      is DeprecatedPaymentMethod -> DeprecatedPay(tool, isNewFlow)
      else -> StandardPay(tool, isNewFlow, onSelected)
    })
  }
}
