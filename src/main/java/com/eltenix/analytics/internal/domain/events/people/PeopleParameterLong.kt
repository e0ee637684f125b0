package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.external.analytics.TextBuilder

// A wrapper for a people long value
internal data class PeopleParameterLong(
    var value: Long
) : PeopleParameter() {
    /**
     * Gives the same text as the generated data class form, e.g. PeopleParameterLong(value=30).
     */
    override fun toString(): String {
        return TextBuilder
            .start("PeopleParameterLong(value=").append(value).append(')')
            .toString()
    }
}
