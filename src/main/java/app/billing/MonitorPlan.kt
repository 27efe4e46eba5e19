/*
 * Lists the monitor minute packs, each with a fixed id, length and fallback prices. The price
 * properties read BillingManager.minsSkuDetails keyed by plan. Until that map holds a plan, price
 * shows its built-in default and pricePerMinute is zero.
 */
package app.billing

enum class MonitorPlan {
    MINS_30 {
        override val minutes: Int = 30
        override val id: String = "monitor_30"
        override val seconds = 1800
        override val russiaPrice = 75
        override val defaultPrice = "0.99$"
    },
    MINS_90 {
        override val minutes: Int = 90
        override val id: String = "monitor_90"
        override val seconds = 5400
        override val russiaPrice = 229
        override val defaultPrice = "2.99$"
    },
    MINS_180 {
        override val minutes: Int = 3 * 60
        override val id: String = "monitor_180"
        override val seconds = 10800
        override val russiaPrice = 379
        override val defaultPrice = "5.49$"
    },
    MINS_UNLIM_MONTH {
        override val minutes: Int = 3100000
        override val id: String = "unlimited_monitor"
        override val seconds = 3100000
        override val russiaPrice = 1490
        override val defaultPrice = "22.99$"
    };

    abstract val minutes: Int
    abstract val id: String
    abstract val seconds: Int
    abstract val russiaPrice: Int
    protected abstract val defaultPrice: String

    val price: String
        get() {
            val sku = BillingManager.minsSkuDetails[this]
            return sku?.price ?: defaultPrice
        }
    val pricePerMinute: Double
        get() {
            val sku = BillingManager.minsSkuDetails[this]
            // Converts micros to whole units, then divides by minutes. For example, 990000 micros
            // on MINS_30 gives 0.99 / 30 = 0.033.
            return if (sku == null) 0.0 else (sku.priceAmountMicros.toDouble() / 1000000) / minutes.toDouble()
        }
    val russiaPricePerMinute: Double
        get() {
            // Uses the fixed figure and needs no loaded details. For example, MINS_90 gives 229 /
            // 90 ≈ 2.54.
            return russiaPrice.toDouble() / minutes.toDouble()
        }

    companion object {
        /**
         * Returns null for an id that no plan matches; the match is exact and case-sensitive.
         */
        fun findById(id: String) : MonitorPlan? {
            return MonitorPlan.values().firstOrNull { it.id == id }
        }
    }
}
