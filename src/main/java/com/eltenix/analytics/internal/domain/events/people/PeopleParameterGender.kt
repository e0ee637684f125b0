/*
 * Wraps a DTDGender for people parameters; toString prints the same shape a data class would
 * generate.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.external.people.DTDGender

// A wrapper for a people gender value
internal data class PeopleParameterGender(
    var value: DTDGender
) : PeopleParameter() {
    override fun toString(): String {
        return StringBuilder()
            .append("PeopleParameterGender(value=").append(value).append(')')
            .toString()
    }
}
