package com.eltenix.analytics.internal.domain.events.people

// A wrapper for a people double value
internal data class PeopleParameterDouble(
    var value: Double
) : PeopleParameter() {
    /**
     * Gives the same text as the generated data class form, e.g. PeopleParameterDouble(value=1.5).
     */
    override fun toString(): String {
        return StringBuilder()
            .append("PeopleParameterDouble(value=").append(value).append(')')
            .toString()
    }
}
