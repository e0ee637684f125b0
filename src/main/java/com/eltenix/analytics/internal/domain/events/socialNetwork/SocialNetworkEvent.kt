/*
 * Carries the user connecting a social network, with level, session and location path, rendered
 * under code sc.
 */
package com.eltenix.analytics.internal.domain.events.socialNetwork

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * The user connected a social network.
 */
internal data class SocialNetworkEvent(
    val level: Int,
    val sessionId: Long,
    val network: String,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "sc"

    /**
     * Set once when the object is built; not part of equals.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "level" to level, "sessionId" to sessionId, "network" to network, "locationPath" to locationPath,
        )
}
