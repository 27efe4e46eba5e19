package spay.sdk.domain.model.response

/** What an SDK server call gives back: the parsed body, or the error it failed with. */
sealed class ContentResponse<out T> {
    data class Success<out T>(val data: T?) : ContentResponse<T>()
    data class Failure(val error: ErrorEntity) : ContentResponse<Nothing>()
}
