/*
 * Logs that enough events have gathered, then flushes the report service's buffer. The event count
 * itself is not checked here.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.logger.Logger

internal class SendBufferedEventsIfEnoughAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        Logger.debug("There are enough events for dispatching")
        module.reportService.sendBufferedEvents()
    }
}
