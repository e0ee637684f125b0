/*
 * Carries an event named by the app, with a map of parameters of any type, and renders it under
 * code ce through eventJson.
 */
package com.eltenix.analytics.internal.domain.events.customEvent

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * An event the app names, with its parameters.
 */
internal data class CustomEvent(
    val level: Int,
    val sessionId: Long,
    val name: String,
    val parameters: Map<String, Any>,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = "ce"

    /**
     * Set at construction; equals and copy ignore it, so a copy gets a new time.
     */
    val timestamp: Long = System.currentTimeMillis()

    override val json
        get() = eventJson(
            code, timestamp,
            "level" to level, "sessionId" to sessionId, "name" to name, "parameters" to parameters,
            "locationPath" to locationPath,
        )
}
