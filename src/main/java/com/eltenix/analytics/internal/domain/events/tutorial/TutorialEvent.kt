/*
 * Carries the tutorial step the user reached, with level, session and location path, rendered
 * under code tr.
 */
package com.eltenix.analytics.internal.domain.events.tutorial

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * A tutorial step the user reached.
 */
internal data class TutorialEvent(
    val level: Int,
    val sessionId: Long,
    val step: Int,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "tr"

    /**
     * Set once at construction; equals and copy leave it out.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "level" to level, "sessionId" to sessionId, "step" to step, "locationPath" to locationPath,
        )
}
