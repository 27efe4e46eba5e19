package spay.payment

import kotlinx.coroutines.flow.FlowCollector
import spay.sdk.domain.model.response.OrderScreenDataResponse

internal open class CardCountMapper(
    private val collector: FlowCollector<CardCountType>,
) : FlowCollector<OrderScreenDataResponse?> {

    /**
     * Only an explicit true maps to SEVERAL_CARDS. A null response or a null or false flag gives
     * ONE_CARD.
     */
    override suspend fun emit(value: OrderScreenDataResponse?) {
        collector.emit(
            if (value?.moreThanOneCard == true) CardCountType.SEVERAL_CARDS else CardCountType.ONE_CARD
        )
    }
}

/* MappingFlow is FilteredFlow's twin (the same source, comments and wrapping); it, FlowMapper and
   MappedFlow wrap their collectors in the one one-argument mapping collector the tree has. */
internal class MappingCollector(collector: FlowCollector<CardCountType>) : CardCountMapper(collector)
internal class MappedCollector(collector: FlowCollector<CardCountType>) : CardCountMapper(collector)
