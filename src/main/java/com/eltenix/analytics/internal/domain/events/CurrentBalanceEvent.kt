/*
 * Balance event with code cb. eventJson turns the ResourceBalance into a JSON object of its
 * balance map, timestamped when the event is built.
 */
package com.eltenix.analytics.internal.domain.events

/**
 * The user's balance of each currency, once a session.
 */
internal data class CurrentBalanceEvent(
    val sessionId: Long,
    val balance: ResourceBalance,
    val level: Int,
) : DomainEvent {
    override val code get() = "cb"

    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "sessionId" to sessionId, "balance" to balance, "level" to level,
        )
}
