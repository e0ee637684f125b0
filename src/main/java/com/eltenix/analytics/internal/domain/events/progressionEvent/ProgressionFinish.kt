package com.eltenix.analytics.internal.domain.events.progressionEvent

/**
 * How a progression ended; duration in seconds.
 */
internal data class ProgressionFinish(
    val successfulCompletion: Boolean,
    val duration: Int?,
    val difficulty: Int?,
    val source: String?,
)
