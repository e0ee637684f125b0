package com.eltenix.analytics.internal.domain.events

/**
 * The alive event: the session is still going on.
 */
internal data class FlashEvent(
    val sessionId: Long,
) : DomainEvent {
    override val code get() = "al"

    val timestamp: Long = System.currentTimeMillis()

    override val json get() = eventJson(code, timestamp, "sessionId" to sessionId)
}
