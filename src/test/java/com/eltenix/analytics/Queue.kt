package com.eltenix.analytics

import com.eltenix.analytics.internal.queue.QueueManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Waits for the SDK's queue: each round waits for what the rounds before it posted.
 */
fun drainQueue(rounds: Int = 4) = repeat(rounds) {
    val latch = CountDownLatch(1)
    QueueManager.runIncoming { latch.countDown() }
    check(latch.await(20, TimeUnit.SECONDS))
}
