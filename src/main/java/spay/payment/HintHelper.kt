package spay.payment

/**
 * Подсказка с приоритетом
 *
 * @property priority приоритет
 * @property text текст
 */
data class HintHelper(
    val priority: Int,
    val text: StatusState
)
