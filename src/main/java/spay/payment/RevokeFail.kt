package spay.payment

/**
 * Событие ошибки отзыва
 */
data class RevokeFail(override val effect : () -> Unit): StateEffect()
