/*
 * Enumerates the subscription products, each with a store id, a localized title and a fallback
 * price. The title getters look up a string resource through KGL.instanceRef. They fall back to an
 * English word when that instance or its resources are absent. price prefers the entry in
 * BillingManager.globalSkuDetails and otherwise returns the built-in default, so it is never null.
 */
package app.billing

import com.norleren.gl.KGL
import com.norleren.gl.R

enum class SubscriptionProduct {
    MONTH_GLOBAL {
        override val id: String = "month_v4"
        override val title: String
            get() = KGL.instanceRef?.get()?.resources?.getString(R.string.product_month) ?: "month"
        override val defaultPrice: String = "$4.50"
    },

    MONTH_SNG {
        override val id: String = "month_without_trial"
        override val title: String
            get() = KGL.instanceRef?.get()?.resources?.getString(R.string.product_month) ?: "month"
        override val defaultPrice: String = "$3.50"
    },

    YEAR {
        override val id: String = "year_without_trial"
        override val title: String
            get() = KGL.instanceRef?.get()?.resources?.getString(R.string.product_year) ?: "year"
        override val defaultPrice: String = "$29.50"
    },

    WEEK {
        override val id: String = "week_v1"
        override val title: String
            get() = KGL.instanceRef?.get()?.resources?.getString(R.string.product_week) ?: "week"
        override val defaultPrice: String = "$2.35"
    },

    YEAR_39 {
        override val id: String = "year_v4"
        override val title: String
            get() = KGL.instanceRef?.get()?.resources?.getString(R.string.product_year) ?: "year"
        override val defaultPrice: String = "$39.50"
    },

    YEAR_19 {
        override val id: String = "year_v3"
        override val title: String
            get() = KGL.instanceRef?.get()?.resources?.getString(R.string.product_year) ?: "year"
        override val defaultPrice: String = "$19.50"
    };

    abstract val id: String
    /**
     * Titles repeat across products: MONTH_GLOBAL and MONTH_SNG share the month text, and YEAR,
     * YEAR_39 and YEAR_19 share the year text. A title alone therefore cannot identify a product.
     */
    abstract val title: String
    protected abstract val defaultPrice: String
    val price: String
        get() = BillingManager.globalSkuDetails[this]?.price ?: defaultPrice

    companion object {
        /**
         * Returns null when no product's id equals the given string exactly.
         */
        fun findById(id: String): SubscriptionProduct? {
            return SubscriptionProduct.values().firstOrNull { it.id == id }
        }
    }
}
