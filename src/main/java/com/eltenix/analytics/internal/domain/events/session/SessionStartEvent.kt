/*
 * Carries the start of a session, rendered under code ss through eventJson.
 */
package com.eltenix.analytics.internal.domain.events.session

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * A session started.
 */
internal data class SessionStartEvent(
    val sessionId: Long,
    val startTime: Long,
    val level: Int,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "ss"

    val timestamp: Long = System.currentTimeMillis()

    /**
     * startTime is given by the caller while timestamp is when this object was built, so the two
     * can differ.
     */
    override val json
        get() = eventJson(
            code, timestamp,
            "sessionId" to sessionId, "startTime" to startTime, "level" to level,
            "locationPath" to locationPath,
        )
}
