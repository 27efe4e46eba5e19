package spay.payment

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/* The lines of a "pay in parts" (BNPL) schedule, made by BnplPaymentsMapper and BnplScheduleMapper. */

/** One part: when (a header for the first part), how much in kopecks, in which currency. */
data class BnplPaymentLine(
    val date: StatusState,
    val amount: Long,
    val currencyCode: String,
    val isFirst: Boolean,
    val isLast: Boolean
)

/** Formats a part's due date (yyyy-MM-dd) for the schedule. */
object BnplDateFormatterImpl {
    /** monthStyle "text" writes the month as a word ("1 May"); a date that can't be read is shown as fallback. */
    fun format(date: String, monthStyle: String, fallback: String): StatusState {
        val pattern = if (monthStyle == "text") "d MMMM" else "dd.MM.yyyy"
        return try {
            val parsed = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date)
            PayerNameText(SimpleDateFormat(pattern, Locale.getDefault()).format(parsed!!))
        } catch (e: ParseException) {
            PayerNameText(fallback)
        }
    }
}
