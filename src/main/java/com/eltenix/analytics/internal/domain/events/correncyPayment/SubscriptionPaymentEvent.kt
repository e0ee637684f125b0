/*
 * Carries one subscription payment, with the same fields as a real payment, and renders it as JSON
 * under the code sbs through eventJson.
 */
package com.eltenix.analytics.internal.domain.events.correncyPayment

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * A subscription payment.
 */
internal data class SubscriptionPaymentEvent(
    val sessionId: Long,
    val level: Int,
    val price: Double,
    val orderId: String,
    val productId: String,
    val currencyCode: String,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "sbs"

    /**
     * Stamped once at construction; as a body property it is left out of equals, and a copy gets
     * its own new time.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "sessionId" to sessionId, "level" to level, "price" to price, "orderId" to orderId,
            "productId" to productId, "currencyCode" to currencyCode, "locationPath" to locationPath,
        )
}
