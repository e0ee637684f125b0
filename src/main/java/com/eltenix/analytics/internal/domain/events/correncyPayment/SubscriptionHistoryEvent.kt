/*
 * Wraps earlier subscription purchases, kept as JSON objects, together with the session id into
 * one event under code sbsr.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson
import org.json.JSONObject

/**
 * The subscriptions the user bought before.
 */
internal data class SubscriptionHistoryEvent(
    val purchases: List<JSONObject>,
    val sessionId: Long,
) : DomainEvent {
    override val code get() = "sbsr"

    /**
     * Taken at construction, and left out of equals and copy.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json get() = eventJson(code, timestamp, "purchases" to purchases, "sessionId" to sessionId)
}
