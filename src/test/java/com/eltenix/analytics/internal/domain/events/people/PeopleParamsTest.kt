/*
 * These tests check that PeopleParamsJson round-trips every parameter type and that
 * PeopleParameterConverter converts between them.
 */
package com.eltenix.analytics.internal.domain.events.people

import com.eltenix.analytics.external.people.DTDGender
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleParamsTest {
    @Test
    fun jsonRoundTrip() {
        val params = mapOf(
            "gender" to PeopleParameterGender(DTDGender.Female),
            "age" to PeopleParameterLong(30),
            "big" to PeopleParameterLong(Long.MAX_VALUE),
            "score" to PeopleParameterDouble(1.5),
            "cheater" to PeopleParameterBoolean(false),
            "name" to PeopleParameterString("Ann"),
            "gone" to PeopleParameterEmpty(),
        )
        // Long.MAX_VALUE must come back as the same PeopleParameterLong after the round trip.
        assertEquals(params, PeopleParamsJson.fromJson(PeopleParamsJson.toJson(params)))
        // An empty string parses to an empty map instead of throwing.
        assertEquals(emptyMap<String, PeopleParameter>(), PeopleParamsJson.fromJson(""))
    }

    @Test
    fun conversions() {
        // Converting a double to a long truncates toward zero, so -2.9 gives -2. A numeric string
        // is not parsed and gives 0.
        assertEquals(PeopleParameterLong(-2), PeopleParameterConverter.toLongParameter(PeopleParameterDouble(-2.9)))
        assertEquals(PeopleParameterLong(0), PeopleParameterConverter.toLongParameter(PeopleParameterString("7")))
        assertEquals(PeopleParameterDouble(3.0), PeopleParameterConverter.toDoubleParameter(PeopleParameterLong(3)))
        // An empty parameter converts to 0.0 and reads back as null.
        assertEquals(PeopleParameterDouble(0.0), PeopleParameterConverter.toDoubleParameter(PeopleParameterEmpty()))
        assertEquals(null, PeopleParameterConverter.getValue(PeopleParameterEmpty()))
        assertEquals(DTDGender.Male, PeopleParameterConverter.getValue(PeopleParameterGender(DTDGender.Male)))
    }
}
