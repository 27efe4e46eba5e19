package app.chat

/**
 * What the support chat's flows emit: a placeholder while work is under way, a failure, or an
 * outcome (a value, or None when there is nothing to show).
 */
sealed class Result<out T> {
    sealed class Placeholder : Result<Nothing>() {
        data object Empty : Placeholder()
    }

    sealed class Failure : Result<Nothing>() {
        abstract val throwable: Throwable?

        data class ErrorFailure(override val throwable: Throwable?) : Failure()
    }

    sealed class Outcome<out T> : Result<T>() {
        data class Success<out T>(val value: T) : Outcome<T>()
        data object None : Outcome<Nothing>()
    }
}
