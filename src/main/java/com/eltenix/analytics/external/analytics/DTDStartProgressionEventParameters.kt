package com.eltenix.analytics.external.analytics

/**
 * Where a progression (a level, a quest) started from, and how hard it is.
 */
data class DTDStartProgressionEventParameters(
    var source: String? = null,
    var difficulty: Int? = null,
) {
    fun clone() = copy()
}
