package com.eltenix.analytics.internal.domain.events.progressionEvent

/**
 * A started progression and the time it started.
 */
internal data class ProgressionLocation(
    val name: String,
    val source: String?,
    val difficulty: Int?,
    val startTime: Long = System.currentTimeMillis(),
)
