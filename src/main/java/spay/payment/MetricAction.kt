package spay.payment

/** What a metric event reports. */
enum class MetricAction {
    LC_STATUS_ERROR_VIEW_APPEARED,
    LC_PAY_BNPL_AVAILABLE,
    LC_PAY_BNPL_UNAVAILABLE,
    TOUCH_DECLINED_BY_USER,
    EX_PAY
}

/** A metric event known by its name, such as PayOnlineEvent's labels. */
interface NamedEvent {
    val eventName: String
}
