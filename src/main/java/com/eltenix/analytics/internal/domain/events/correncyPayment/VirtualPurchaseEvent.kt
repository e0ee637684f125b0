/*
 * Carries one purchase paid in virtual currencies: the amount, the currencies spent as a
 * ResourceBalance, the purchase type and id, and renders it under code vp.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * A purchase paid in virtual currencies.
 */
internal data class VirtualPurchaseEvent(
    val level: Int,
    val sessionId: Long,
    val amount: Long,
    val resources: ResourceBalance,
    val purchaseType: String,
    val purchaseId: String,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "vp"

    /**
     * Set when the object is built, so json always shows that moment; not part of equals or copy.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * resources goes into eventJson as the ResourceBalance object itself.
     */
    override val json
        get() = eventJson(
            code, timestamp,
            "level" to level, "sessionId" to sessionId, "amount" to amount, "resources" to resources,
            "purchaseType" to purchaseType, "purchaseId" to purchaseId, "locationPath" to locationPath,
        )
}
