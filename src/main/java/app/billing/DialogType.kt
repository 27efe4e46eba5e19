package app.billing

/**
 * Which YooKassa payment SubscriptionCancelDialog cancels.
 */
enum class DialogType {
    MONITOR,
    PREMIUM
}
