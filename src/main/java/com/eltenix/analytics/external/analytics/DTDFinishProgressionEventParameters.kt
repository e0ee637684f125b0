package com.eltenix.analytics.external.analytics

/**
 * How a progression ended: success, duration in seconds (0 to measure it), resources spent and earned.
 */
data class DTDFinishProgressionEventParameters(
    var successfulCompletion: Boolean,
    var duration: Int = 0,
    var spent: Map<String, Long> = emptyMap(),
    var earned: Map<String, Long> = emptyMap(),
) {
    fun clone() = copy()
}
