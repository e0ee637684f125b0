/*
 * Takes an encrypted referrer source, queues it as a ReferrerEvent, flushes buffered events, then
 * marks the referrer as sent.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.internal.domain.events.ReferrerEvent

internal class ReferrerEventCall(
    private val owner: AnalyticsModule,
) : (String) -> Unit {

    override fun invoke(encryptedSource: String) {
        val event = ReferrerEvent(encryptedSource = encryptedSource)
        owner.eventsService.addEvent(event)
        owner.reportService.sendBufferedEvents()
        // The sent flag is set only after the queue and flush calls return without throwing.
        owner.projectService.setRefererSent(true)
    }
}
