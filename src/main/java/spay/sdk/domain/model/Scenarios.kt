package spay.sdk.domain.model

/** How a payment was started: with a purchase or with an existing order id. */
sealed class Scenarios {
    object PurchaseScenario : Scenarios()
    object OrderIdScenario : Scenarios()
}
