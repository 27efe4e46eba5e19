/*
 * One analytics record: action and actionType are required, view defaults to NONE, and every other
 * field defaults to null.
 */
package spay.payment

data class MetricEvent(
    val action: MetricAction,
    val view: ScreenType = ScreenType.NONE,
    val actionType: AnalyticsEvent,
    val actionParams: Map<String, String>? = null,
    val httpCode: Int? = null,
    val errorCode: String? = null,
    val parsingError: String? = null,
)
