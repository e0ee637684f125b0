/*
 * Queues a CurrencyAccrualTickAction through runIncoming, so the tick's work runs from the queue
 * rather than in the caller.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleCurrencyAccrualAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        QueueManager.runIncoming(CurrencyAccrualTickAction(module))
    }
}
