/*
 * Sends people events with the flag false, then flushes the report service's buffered events, in
 * that order.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class DisableTrackingAndSendAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        module.sendPeopleEvents(false)
        module.reportService.sendBufferedEvents()
    }
}
