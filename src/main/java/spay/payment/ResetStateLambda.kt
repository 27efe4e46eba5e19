/*
 * Callback that resets the view model status to a JustASecond with resource s0 text.
 */
package spay.payment

import ru.evtatia.sdk.kassa.payments.R

public class ResetStateLambda (public val viewModel : ViewModelBase) : () -> Unit {
  public override fun invoke() {
    viewModel.status.value = JustASecond(OrderFormatArgs(R.string.s0, emptyList()))
  }
}
