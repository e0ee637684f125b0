/*
 * Carries the end of a session with its length, level and location path, rendered under code se
 * through eventJson.
 */
package com.eltenix.analytics.internal.domain.events.session

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * A session ended, with its length.
 */
internal data class SessionEndEvent(
    val sessionId: Long,
    val level: Int,
    val length: Long,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "se"

    /**
     * The time the event object was built, separate from the session's own times.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "sessionId" to sessionId, "level" to level, "length" to length, "locationPath" to locationPath,
        )
}
