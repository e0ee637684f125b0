/*
 * Carries the user's people parameters for one session and level, or a request to clear them all,
 * and renders it under the code up.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.eventJson
import org.json.JSONArray

/**
 * The user's people parameters; null parameters ask the backend to clear them all.
 */
internal data class PeopleState(
    val level: Int,
    val sessionId: Long,
    val parameters: Map<String, PeopleParameter>?,
    val locationPath: List<String>?,
) : DomainEvent {
    override val code get() = CODE

    val timestamp: Long = System.currentTimeMillis()

    /**
     * With null parameters the last pair is clear=true and no parameters key is sent; otherwise
     * the map goes through PeopleParamsJson into a JSONArray.
     */
    override val json: String
        get() = eventJson(
            CODE, timestamp, "sessionId" to sessionId, "level" to level, "locationPath" to locationPath,
            if (parameters == null) "clear" to true else "parameters" to JSONArray(PeopleParamsJson.toJson(parameters)),
        )

    companion object {
        // A const, so the code can be read without an instance.
        const val CODE = "up"
    }
}
