/*
 * Carries the currencies bought and earned on a level within one session, rendered under code ca
 * through eventJson.
 */
package com.eltenix.analytics.internal.domain.events.currencyAccrual

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * The currencies the user earned and bought since the last one.
 */
internal data class CurrencyAccrualEvent(
    val level: Int,
    val bought: ResourceBalance,
    val earned: ResourceBalance,
    val sessionId: Long,
) : DomainEvent {
    override val code get() = "ca"

    /**
     * Unlike the other events this is a var, so a caller can restamp it after construction; json
     * reads its current value.
     */
    var timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "level" to level, "bought" to bought, "earned" to earned, "sessionId" to sessionId,
        )
}
