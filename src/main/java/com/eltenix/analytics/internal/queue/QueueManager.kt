package com.eltenix.analytics.internal.queue

import java.util.concurrent.Executors

/**
 * The SDK's work runs here, one block at a time, in the order it was posted.
 */
internal object QueueManager {
    private val incoming = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "EltenixIncoming").apply { isDaemon = true }
    }

    fun runIncoming(block: () -> Unit) {
        incoming.execute(block)
    }
}
