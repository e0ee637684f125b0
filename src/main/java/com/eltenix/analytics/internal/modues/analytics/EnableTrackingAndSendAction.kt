/*
 * Sends people events with the flag true, then flushes the report service's buffered events, in
 * that order.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class EnableTrackingAndSendAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        module.sendPeopleEvents(true)
        module.reportService.sendBufferedEvents()
    }
}
