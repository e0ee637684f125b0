package com.eltenix.analytics.internal.domain.events.people

// A wrapper for a people long value
internal data class PeopleParameterLong(
    var value: Long
) : PeopleParameter() {
    /**
     * Gives the same text as the generated data class form, e.g. PeopleParameterLong(value=30).
     */
    override fun toString(): String {
        return StringBuilder()
            .append("PeopleParameterLong(value=").append(value).append(')')
            .toString()
    }
}
