package ru.evtatia

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.evtatia.sdk.march.RuntimeViewModel

/** A screen's view model as the host gets it from the feature's factory. */
@Suppress("UNCHECKED_CAST")
fun <S, A, E> ViewModelProvider.Factory.screen(): RuntimeViewModel<S, A, E> =
    (create(ViewModel::class.java) as RuntimeViewModel<S, A, E>).also { idle() }

/** The view sends [action]; the main looper runs what follows. */
fun <S, A, E> RuntimeViewModel<S, A, E>.send(action: A): RuntimeViewModel<S, A, E> {
    dispatch(action)
    idle()
    return this
}

fun <S, A, E> RuntimeViewModel<S, A, E>.nextEffect(): E = runBlocking { withTimeout(1000) { effects.first() } }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The last code the sign-in service's stand-in sent, read from its log as a person would. */
fun issuedCode(): String = ShadowLog.getLogsForTag("AuthService").last().msg.substringAfter("code ").take(6)
