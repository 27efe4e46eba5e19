/*
 * Creates threads named prefix-thread-N, with N counting up from 0; a null name uses the prefix
 * koi.
 */
package koi.core

import java.util.concurrent.ThreadFactory

internal class NamedThreadFactory(name: String?) : ThreadFactory {
    private val namePrefix: String = name ?: "koi"
    private var threadCount = 0
    override fun newThread(r: Runnable): Thread {
        return Thread(r).apply {
            // The increment is synchronized on the factory, so concurrent calls get distinct
            // numbers.
            this.name = "$namePrefix-thread-${synchronized(this@NamedThreadFactory) { threadCount++ }}"
        }
    }
}
