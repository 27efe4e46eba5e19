/*
 * Suspend function object that resolves which card from a cards response matches the chosen tool
 * and builds its ToolState. Two feature flags decide whether the balance and compound-wallet
 * options are on. Each call overwrites the stored response and tool before using them.
 */
package spay.payment

import spay.payment.AmountFormatter.isGreaterThan
import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

internal class ToolSelectionLambda(
    private val owner: ScreenController
) : suspend (ListOfCardsResponseBody, ListOfCardsResponseBody.PaymentToolInfo.Tool) -> ToolState {

    private lateinit var cardsResponse: ListOfCardsResponseBody
    private lateinit var selectedTool: ListOfCardsResponseBody.PaymentToolInfo.Tool

    override suspend fun invoke(
        cardsBody: ListOfCardsResponseBody,
        chosenTool: ListOfCardsResponseBody.PaymentToolInfo.Tool,
    ): ToolState {
        cardsResponse = cardsBody
        selectedTool = chosenTool
        val tools = cardsResponse.paymentToolInfo.toolList
        // Falls back to the first card when the selected one is no longer in the list
        val tool = tools?.find {
            it.cardNumber == selectedTool.cardNumber
        } ?: cardsResponse.paymentToolInfo.toolList?.firstOrNull()
        // A missing flag means false; a present one is evaluated and cast to Boolean.
        val cardBalanceFlag = owner.featuresHandler.flags[FeatureTag.CARD_BALANCE]
            ?.let { it.evaluate(null) as Boolean } ?: false
        // Needs both the flag and more than zero additional cards on the resolved tool.
        val compoundWalletFlag = (owner.featuresHandler.flags[FeatureTag.COMPOUND_WALLET]
            ?.let { it.evaluate(null) as Boolean } ?: false)
            && tool?.countAdditionalCards.isGreaterThan(0)
        // The third factory argument is always false here.
        return ToolStateFactory.create(cardBalanceFlag, compoundWalletFlag, false, tool)
    }
}
