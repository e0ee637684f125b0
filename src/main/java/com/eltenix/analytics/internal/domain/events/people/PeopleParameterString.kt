package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.external.analytics.TextBuilder
import com.eltenix.analytics.internal.backend.BackendStrings

// A wrapper for a people string value
internal data class PeopleParameterString(
    var value: String
) : PeopleParameter() {
    /**
     * Builds the same text as the generated data class form, e.g.
     * PeopleParameterString(value=abc).
     */
    override fun toString(): String {
        return BackendStrings.appendAndBuild(
            TextBuilder.start("PeopleParameterString(value="),
            value, ')'
        )
    }
}
