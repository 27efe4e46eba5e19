/*
 * Flow collector step that, for each card list received, emits a LogoIcon built from the
 * configured SDK logo image instead.
 */
package spay.payment

import kotlinx.coroutines.flow.FlowCollector

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class LogoIconMapper (val downstream: FlowCollector<@ParameterName(name = "value") Any?>, val configProvider: ConfigSource): FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Do the conversion and emit
        val cardsResponse = value as ListOfCardsResponseBody
        val config = configProvider.sdkConfig
        // Emitting before the SDK config is set throws SdkNotInitializedException.
        if (config == null) {
            throw SdkNotInitializedException
        }
        val logoIcon = LogoIcon(
            config.images.logoIcon
        )
        downstream.emit(logoIcon)
    }

}
