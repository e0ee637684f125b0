package com.eltenix.analytics.internal.domain.events.people

// A wrapper for a people string value
internal data class PeopleParameterString(
    var value: String
) : PeopleParameter() {
    /**
     * Builds the same text as the generated data class form, e.g.
     * PeopleParameterString(value=abc).
     */
    override fun toString(): String {
        return StringBuilder()
            .append("PeopleParameterString(value=").append(value).append(')')
            .toString()
    }
}
