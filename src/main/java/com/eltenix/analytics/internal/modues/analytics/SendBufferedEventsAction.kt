/*
 * Delegates to the module's sendBufferedEvents and keeps no state of its own.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class SendBufferedEventsAction(private val module: AnalyticsModule) : () -> Unit {

    override fun invoke() {
        module.sendBufferedEvents()
    }
}
