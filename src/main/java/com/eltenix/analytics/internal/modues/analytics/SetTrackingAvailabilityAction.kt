/*
 * Passes the enabled flag to the sink's setTrackingEnabled. Before initialization the flag is
 * dropped, and only a not-initialized error is logged.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class SetTrackingAvailabilityAction(
    private val facade: SdkFacade,
    private val enabled: Boolean,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            facade.logNotInitialized("setTrackingAvailability")
        } else {
            api.setTrackingEnabled(enabled)
        }
    }
}
