/*
 * Defines the two subscription periods, each with a stored id, a display name and a fallback price
 * string; findById maps a stored id back to its period.
 */
package app.billing

import com.norleren.gl.KGL
import com.norleren.gl.R

enum class SubscriptionPeriod{
    MONTH {
        override val id: String = "month"
        override val displayName: String
            get() {
            // Falls back to the fixed Russian word when the reference, its target or the resources
            // is null.
            val kglRef = KGL.instanceRef
            if (kglRef != null){
                val kgl = kglRef.get()
                if (kgl != null){
                    kgl.resources?.getString(R.string.back_trial_button)?.let {
                        return it
                    }
                }
            }
            return "месяц"
        }
        override val defaultPrice = "280 ₽"
    },
    YEAR {
        override val id: String = "year"
        override val displayName: String
            get(){
                val kglRef = KGL.instanceRef
                if (kglRef != null){
                    val kgl = kglRef.get()
                    if (kgl != null){
                        kgl.resources?.getString(R.string.year_name)?.let {
                            return it
                        }
                    }
                }
                return "год"
            }

        override val defaultPrice = "2800 ₽"
    };

    abstract val id: String
    abstract val displayName: String
    abstract val defaultPrice: String
    companion object{
        /**
         * Matches on id, not enum name: "year" gives YEAR, while "YEAR" or an unknown id gives
         * null.
         */
        fun findById(id: String) = entries.find { it.id == id }
    }

}
