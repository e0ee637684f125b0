/*
 * Unwraps people parameters into their raw values and coerces numeric parameters into Double or
 * Long wrappers. The two converters always build a new wrapper, even when the input already has
 * the target type.
 */
package com.eltenix.analytics.internal.domain.events.people

// Helpers for reading people parameter values and converting them between number types
internal object PeopleParameterConverter {
    /**
     * Yields an Any? result. The empty variant gives null, so callers can't tell an empty
     * parameter apart from a missing one by this value alone.
     */
    @JvmStatic
    fun getValue(parameter: PeopleParameter) =
        when (parameter) {
            is PeopleParameterString -> parameter.value
            is PeopleParameterBoolean -> parameter.value
            is PeopleParameterGender -> parameter.value
            is PeopleParameterLong -> parameter.value
            is PeopleParameterDouble -> parameter.value
            is PeopleParameterEmpty -> null
        }

    /**
     * Only numeric wrappers keep their value, so a PeopleParameterString holding "5" converts to
     * 0.0, not 5.0.
     */
    @JvmStatic
    fun toDoubleParameter(parameter: PeopleParameter): PeopleParameterDouble =
        when (parameter) {
            is PeopleParameterDouble -> PeopleParameterDouble(parameter.value)
            is PeopleParameterLong -> PeopleParameterDouble(parameter.value.toDouble())
            else -> PeopleParameterDouble(0.0)
        }

    /**
     * Double values are truncated toward zero, e.g. 2.9 gives 2 and -2.9 gives -2. Non-numeric
     * input gives 0.
     */
    @JvmStatic
    fun toLongParameter(parameter: PeopleParameter): PeopleParameterLong =
        when (parameter) {
            is PeopleParameterDouble -> PeopleParameterLong(parameter.value.toLong())
            is PeopleParameterLong -> PeopleParameterLong(parameter.value)
            else -> PeopleParameterLong(0)
        }
}
