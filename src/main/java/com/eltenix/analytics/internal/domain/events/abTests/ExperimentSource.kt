/*
 * Lists three sources, each tied to a lowercase string value.
 */
package com.eltenix.analytics.internal.domain.events.abTests

internal enum class ExperimentSource(val value: String) {
    DI("di"),
    BACKEND("backend"),
    PL("pl"),
}
