/*
 * Queues a DisableTrackingAndSendAction through runIncoming, so that work runs from the queue
 * rather than in the caller.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.queue.QueueManager

internal class ScheduleDisableTrackingAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        QueueManager.runIncoming(DisableTrackingAndSendAction(module))
    }
}
