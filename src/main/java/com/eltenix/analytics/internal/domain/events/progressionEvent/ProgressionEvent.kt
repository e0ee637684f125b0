/*
 * Carries one finished progression, with the resources spent and earned in it, and renders it
 * under code pe through eventJson.
 */
package com.eltenix.analytics.internal.domain.events.progressionEvent

import com.eltenix.analytics.internal.domain.events.DomainEvent
import com.eltenix.analytics.internal.domain.events.ResourceBalance
import com.eltenix.analytics.internal.domain.events.eventJson

/**
 * A finished progression, with what it cost and gave.
 */
internal data class ProgressionEvent(
    val sessionId: Long,
    val level: Int,
    val name: String,
    val finish: ProgressionFinish,
    val spent: ResourceBalance,
    val earned: ResourceBalance,
) : DomainEvent {
    override val code get() = "pe"

    /**
     * Taken when the object is built, and ignored by equals and copy.
     */
    val timestamp: Long = System.currentTimeMillis()

    /**
     * ProgressionFinish is flattened into success, duration, difficulty and source keys rather
     * than nested; duration, difficulty and source may be null.
     */
    override val json
        get() = eventJson(
            code, timestamp, "sessionId" to sessionId, "level" to level, "name" to name,
            "success" to finish.successfulCompletion, "duration" to finish.duration,
            "difficulty" to finish.difficulty, "source" to finish.source, "spent" to spent, "earned" to earned,
        )
}
