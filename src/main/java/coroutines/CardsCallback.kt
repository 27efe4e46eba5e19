package coroutines

/** The coroutine context a request and its retry run in (ContentResponseAction; RunInteractorSuspend's name for it too). */
typealias CardsCallback = kotlin.coroutines.CoroutineContext
