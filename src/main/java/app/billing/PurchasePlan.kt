/*
 * Two subscription plans with ids. Their price is read from BillingManager.subscriptionSkuDetails
 * and stays null until that map holds the plan.
 */
package app.billing

enum class PurchasePlan {
    ONE_YEAR {
        override val id: String = "one_year"
        private val defaultPrice: String = "2600INR"
    },
    ONE_MONTH {
        override val id: String = "one_month"
        private val defaultPrice: String = "390INR"
    };

    abstract val id: String
    val price: String?
        get() {
            return BillingManager.subscriptionSkuDetails[this]?.price
        }
}
