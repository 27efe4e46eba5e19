/*
 * Turns a BNPL payment-plan response into a PayStateResult and passes it to the wrapped collector,
 * writing view-model state on the way. Three branches are possible. If a plan exists, the BNPL
 * feature is enabled for the user and BNPL isn't restricted, the installment breakdown is shown.
 * If a plan exists but the flag isn't true, a checkout-only view with the full order amount is
 * shown. Otherwise BNPL is reported unavailable. Each branch writes the header text, the payment
 * items and the amount, and sets the global FeatureFlags.fullPaymentEnabled, all before the single
 * emission at the end.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector
import ru.evtatia.sdk.kassa.payments.R
import spay.payment.AmountFormatter.formatAmountWithCurrency
import spay.sdk.domain.model.BnplSixPartsPayment
import spay.sdk.domain.model.PayStrategy
import spay.sdk.domain.model.response.PaymentPlanBnplResponseBody
import spay.sdk.view.BnplButtonCompositeView

internal class BnplPaymentMapper(
    private val collector: FlowCollector<PayStateResult>,
    private val viewModel: CardListViewModel,
    private val amountState: SPayDataContract,
    private val configProvider: ConfigSource,
) : FlowCollector<PaymentPlanBnplResponseBody?> {

    override suspend fun emit(value: PaymentPlanBnplResponseBody?) {
        val currency = viewModel.cardsResponseState.value?.orderInfo?.orderAmount?.currency.orEmpty()
        val count = value?.graphBnpl?.count
        val payments = value?.graphBnpl?.payments

//      Рендер блока бнпл по ответу
        val result = if (count != null && payments != null
            && viewModel.featureFlags.isEnabled(FeatureTag.BNPL, FeatureMode.BY_USER)
            && !viewModel.bnplRestrictions.isBnplRestricted()
        ) {
            // The availability metric goes out before any state is written, so it is sent even if
            // a later step throws.
            viewModel.eventSender.send(
                MetricEvent(MetricAction.LC_PAY_BNPL_AVAILABLE, ScreenType.PAY_VIEW, AnalyticsEvent.LC),
            )

            viewModel.orderInfoText.value = BnplHeader(
                R.string.sispay_mf_bnpl,
                emptyList(),
            )

            // Index 0 is read here and again in the result, so this branch needs at least one
            // payment.
            amountState.amount.value = payments[0].amount

            // Sums every installment before formatting, so each item's header shows the plan
            // total, not its own amount.
            val totalAmount = payments.sumOf { it.amount }.formatAmount()
            // Each payment becomes one item, titled with its own amount and the order currency.
            viewModel.paymentItems.value = payments.mapIndexed { index, paymentDate ->
                PayStrategyItem(
                    title = formatAmountWithCurrency(paymentDate.amount, currency),
                    bnplHeader = if (viewModel.paymentState.payStrategy.value is BnplSixPartsPayment && index == 0) {
                        // Only the first item under a six-parts strategy gets this header.
                        // amountKopecks / 100 is integer division, so 12345 gives 123 and drops
                        // the kopecks; a zero value selects the shorter string.
                        val amountKopecks = viewModel.paymentState.amountKopecks
                        if (amountKopecks != 0) {
                            BnplHeader(
                                R.string.sispay_mf_bnpl_pay_small,
                                listOf(
                                    totalAmount,
                                    "₽",
                                    amountKopecks / 100,
                                    "₽",
                                ),
                            )
                        } else {
                            BnplHeader(
                                R.string.sispay_mf_bnpl_pay_big,
                                listOf(totalAmount, "₽"),
                            )
                        }
                    } else {
                        // Every other item, and every item under other strategies, shows the total
                        // plus that installment's date.
                        BnplHeader(
                            R.string.sispay_mf_bnpl_pay_and_date,
                            listOf(totalAmount, "₽", paymentDate.date),
                        )
                    },
                )
            }

            // This reads viewModel.payStrategy, not paymentState.payStrategy.value as above. The
            // static partsSelected is only ever set to true here, never reset.
            if (viewModel.payStrategy is BnplSixPartsPayment) {
                BnplButtonCompositeView.partsSelected = true
            }

            FeatureFlags.fullPaymentEnabled = false

            // payArrow carries the installment count as text, e.g. 4 payments gives "4".
            PayStateResult(
                buttonText = value?.buttonBnpl,
                amount = payments[0].amount,
                payArrow = payments.size.toString(),
                isBnplVisible = true,
            )
        } else if (count != null && payments != null
            && viewModel.featureFlags.flags[FeatureTag.BNPL]
                ?.let { it.evaluate(FeatureMode.BY_USER) as Boolean } != true
            && !viewModel.bnplRestrictions.isBnplRestricted()
        ) {
            // Reached when a plan exists but the BNPL flag is missing or evaluates to anything but
            // true, and BNPL isn't restricted. It still counts as available for metrics.
            viewModel.eventSender.send(
                MetricEvent(MetricAction.LC_PAY_BNPL_AVAILABLE, ScreenType.PAY_VIEW, AnalyticsEvent.LC),
            )

            viewModel.orderInfoText.value = BnplHeader(
                R.string.sispay_mf_bnpl_checkout_only,
                emptyList(),
            )
            // Missing order info falls back to 0.
            val amount = viewModel.cardsResponseState.value?.orderInfo?.orderAmount?.amount ?: 0L

            amountState.amount.value = amount

            viewModel.paymentItems.value = listOf(
                AmountText(formatAmountWithCurrency(amount, currency), amount, null, null),
            )

            // Full payment stays enabled unless the strategy is OnlyPartsPay.
            FeatureFlags.fullPaymentEnabled =
                viewModel.paymentState.payStrategy.value !is PayStrategy.OnlyPartsPay

            PayStateResult(
                buttonText = value?.buttonBnpl,
                isBnplVisible = false,
            )
        } else {
//          Бнпл недоступен
            viewModel.eventSender.send(
                MetricEvent(MetricAction.LC_PAY_BNPL_UNAVAILABLE, ScreenType.PAY_VIEW, AnalyticsEvent.LC),
            )

            val amount = viewModel.cardsResponseState.value?.orderInfo?.orderAmount?.amount ?: 0L

            amountState.amount.value = amount

            val bindingIsNeeded = amountState.merchantInfo.value?.bindingIsNeeded

            // The special case applies only when the amount is exactly 0 and bindingIsNeeded is
            // true; a null flag falls to the plain amount.
            val payItem = if (amount == 0L && bindingIsNeeded == true) {
                viewModel.orderInfoText.value = BnplHeader(
                    R.string.sispay_mf_total_title,
                    emptyList(),
                )
                // A missing config throws here, after the amount and header have already been
                // written and before anything is emitted.
                val config = configProvider.config ?: throw MissingConfigException
                AmountText(
                    PayerNameText(
                        text = config.localization.enableSPay,
                    ),
                    0L,
                    null,
                    null,
                )
            } else {
                viewModel.orderInfoText.value = BnplHeader(
                    R.string.sispay_mf_bnpl_checkout_only,
                    emptyList(),
                )
                AmountText(formatAmountWithCurrency(amount, currency), amount, null, null)
            }

            viewModel.paymentItems.value = listOf(payItem)

            FeatureFlags.fullPaymentEnabled =
                viewModel.paymentState.payStrategy.value !is PayStrategy.OnlyPartsPay

            PayStateResult()
        }
        // Collectors receive the result only after the view model has been updated.
        collector.emit(result)
    }
}
