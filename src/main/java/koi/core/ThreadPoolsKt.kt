package koi.core

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Creates an unbounded [ThreadPoolExecutor] whose threads are named after the passed name
 * and numbered.
 */
fun createNamedExecutor(name: String): ThreadPoolExecutor {
    // With core size 0 and a SynchronousQueue, each task goes to an idle thread or a new one, and
    // idle threads end after 60 seconds.
    return ThreadPoolExecutor(
        0,
        Integer.MAX_VALUE,
        60L,
        TimeUnit.SECONDS,
        SynchronousQueue<Runnable>(),
        NamedThreadFactory(name)
    )
}
