/*
 * Reports tracking availability through the callback. With no sink set, the callback receives true
 * and a not-initialized error is logged; otherwise the sink supplies the answer.
 */
package com.eltenix.analytics.internal.modues.analytics

internal class GetTrackingAvailabilityAction(
    private val facade: SdkFacade,
    private val callback: (Boolean) -> Unit,
) : () -> Unit {

    override fun invoke() {
        val api = facade.impl
        if (api == null) {
            callback(true) //the default value
            facade.logNotInitialized("getTrackingAvailability")
        } else {
            api.getTrackingAvailable(callback)
        }
    }
}
