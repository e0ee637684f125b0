package com.eltenix.analytics.internal.domain.events

/**
 * Tracking turned on or off by the app.
 */
internal data class TrackingStatusEvent(
    val trackingAllowed: Boolean,
) : DomainEvent {
    override val code get() = "ts"

    val timestamp: Long = System.currentTimeMillis()

    override val json get() = eventJson(code, timestamp, "trackingAllowed" to trackingAllowed)
}
