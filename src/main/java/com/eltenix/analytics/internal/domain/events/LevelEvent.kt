package com.eltenix.analytics.internal.domain.events

/**
 * The user reached a level, with the balances, and what was spent, earned and bought on the last one.
 */
internal data class LevelEvent(
    val level: Int,
    val sessionId: Long,
    val balance: ResourceBalance,
    var spend: ResourceBalance?,
    var earned: ResourceBalance?,
    var bought: ResourceBalance?,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "lu"

    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp, "level" to level, "sessionId" to sessionId, "balance" to balance,
            "spend" to spend, "earned" to earned, "bought" to bought, "locationPath" to locationPath,
        )
}
