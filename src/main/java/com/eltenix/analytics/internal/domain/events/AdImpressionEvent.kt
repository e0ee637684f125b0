/*
 * Ad revenue event with code adrv. Its timestamp is fixed when the object is built, while json is
 * rebuilt on every read and leaves out a null locationPath.
 */
package com.eltenix.analytics.internal.domain.events

/**
 * An ad impression and its revenue.
 */
internal data class AdImpressionEvent(
    val sessionId: Long,
    val network: String,
    val revenue: Double,
    val placement: String,
    val unit: String,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "adrv"

    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "sessionId" to sessionId, "network" to network, "revenue" to revenue, "placement" to placement,
            "unit" to unit, "locationPath" to locationPath,
        )
}
