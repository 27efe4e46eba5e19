/*
 * Turns amounts in minor units into text with a comma before the last two digits and spaces
 * between thousands, dropping a zero fractional part. It also wraps that text with a currency as
 * string-resource arguments, and adds small helpers that treat null numbers as zero or as not
 * greater.
 */
package spay.payment

object AmountFormatter {

    fun unboxIntOrZero(integer: Int?): Int {
        return integer ?: 0
    }

    fun unboxLongOrZero(number: Long?): Long {
        return number ?: 0
    }

    /**
     * Output example:
     * 12345 -> "123,45"
     * 1234567 -> "12 345,67"
     * 64232923 -> "642 329,23"
     */
    fun formatAmount(amount: Long): String {
        val isNegative = amount < 0
        // The sign is stripped so that lengths and comma positions count digits only, and each
        // branch puts the sign back.
        val amountString = amount.toString().removePrefix("-")
        return when {
            // A one- or two-character string has no integer digits, so a leading "0," is added.
            amountString.length <= 2 && amount != 0L -> "${if (isNegative) "-" else ""}0,${amountString.padStart(2, '0')}"
            amountString.length > 2 && amount != 0L -> {
                // The comma goes before the last two digits, so "1234567" becomes "12345,67".
                var formattedAmountString = amountString
                    .replaceRange(amountString.length - 2, amountString.length - 2, ",").toString()
                var spacePosition = 0
                // Indices run leftward from the digit before the comma, and every third one gets a
                // space. An insert shifts only characters already visited. i != 0 stops a leading
                // space, so "123,45" gets none.
                for (i in (0..formattedAmountString.length - 4).reversed()) {
                    if (++spacePosition % 3 == 0 && i != 0) {
                        formattedAmountString = formattedAmountString
                            .replaceRange(i, i, " ").toString()
                    }
                }
                // A zero fractional part drops ",00", so 12300 gives "123" rather than "123,00".
                if (formattedAmountString[formattedAmountString.length - 1] == '0' &&
                    formattedAmountString[formattedAmountString.length - 2] == '0'
                ) {
                    formattedAmountString = formattedAmountString
                        .removeRange(formattedAmountString.length - 3, formattedAmountString.length).toString()
                }
                "${if (isNegative) "-" else ""}$formattedAmountString"
            }
            amount == 0L -> "0"
            else -> "${if (isNegative) "-" else ""}$amountString,0"
        }
    }

    /**
     * Wraps the formatted amount and the currency as arguments of a string resource.
     */
    fun formatAmountWithCurrency(amount: Long, currency: String): OrderFormatArgs =
        OrderFormatArgs(
            ru.evtatia.sdk.kassa.payments.R.string.D,
            arrayOf(formatAmount(amount), currency).asList()
        )

    /**
     * A null receiver is never greater, so it yields false.
     */
    fun Int?.isGreaterThan(right: Int): Boolean {
        return this != null && this > right
    }
}
