package com.eltenix.analytics.internal.domain.events.people

// A wrapper for a people boolean value
internal data class PeopleParameterBoolean(
    var value: Boolean
) : PeopleParameter() {
    /**
     * Gives the same text as the generated data class form, e.g.
     * PeopleParameterBoolean(value=true).
     */
    override fun toString(): String {
        return StringBuilder()
            .append("PeopleParameterBoolean(value=").append(value).append(')')
            .toString()
    }
}
