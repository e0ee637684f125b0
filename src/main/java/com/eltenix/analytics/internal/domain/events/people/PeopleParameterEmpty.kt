package com.eltenix.analytics.internal.domain.events.people

// A wrapper for a people empty value
internal data class PeopleParameterEmpty(
    var value: Any? = null
) : PeopleParameter() {
    /**
     * Prints the held value, which is null unless one was passed in.
     */
    override fun toString(): String {
        return StringBuilder()
            .append("PeopleParameterEmpty(value=").append(value).append(')')
            .toString()
    }
}
